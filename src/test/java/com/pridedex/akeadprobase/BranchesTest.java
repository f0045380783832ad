/*
 * Drives the branch list of a branded app under Robolectric. The @Before hook gives ProApplication
 * three wholesalers. Each test then logs in as demo1, gets a BranchesActivity, picks a row and
 * checks the next screen and the state held by the test service. The client-application tests read
 * that screen only after its button container is visible. The last test leaves the connected
 * branch through the navigation menu and its confirmation dialog, then checks that both the
 * service's user record and the local product table were cleared.
 */
package com.pridedex.akeadprobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedex.akeadpro.AppTestCase;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.presentation.activity.BranchesActivity;
import com.pridedex.akeadprobase.presentation.activity.ClientApplicationActivity;
import com.pridedex.akeadprobase.presentation.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Job 8 (a branded app whose ProApplication lists its wholesalers) and leaving a branch. */
public class BranchesTest extends AppTestCase {

    @Before
    public void brandTheApp() {
        // Runs before each test, so the list rows 0, 1 and 2 used below stand for Anatolia,
        // Cappadocia and Bosphorus in this order.
        ProApplication.instance.wholesalers = Arrays.asList(new Wholesaler("Anatolia Foods Wholesale", "anatolia"),
                new Wholesaler("Cappadocia Supply", "cappadocia"), new Wholesaler("Bosphorus Beverages", "bosphorus"));
    }

    /** Chooses the branch in the row as a user does (a tap, then connect in the context menu). */
    private Activity choose(BranchesActivity branches, int row) {
        ListView list = branches.findViewById(R.id.branchesListView);
        // performItemClick takes the row's view, its position and its id; here the row number
        // serves as both.
        list.performItemClick(list.getChildAt(row), row, row);
        branches.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        return next();
    }

    /** The client application screen once its status has arrived: the info text and the apply/refresh buttons shown. */
    private static String state(Activity application) {
        await(() -> application.findViewById(R.id.buttonContainer).getVisibility() == View.VISIBLE);
        // isShown also needs every parent to be visible, so a button whose parent is hidden adds
        // no tag to the returned text.
        return ((TextView) application.findViewById(R.id.infoTextView)).getText()
                + (application.findViewById(R.id.applyButton).isShown() ? " [apply]" : "")
                + (application.findViewById(R.id.refreshButton).isShown() ? " [refresh]" : "");
    }

    @Test
    public void applyingToABranchIsEvaluatedAndOnceApprovedConnects() throws Exception {
        BranchesActivity branches = (BranchesActivity) logIn("demo1", "demo1pass");
        assertTrue(visibleTexts(branches).containsAll(Arrays.asList("Anatolia Foods Wholesale", "Cappadocia Supply", "Bosphorus Beverages")));
        ClientApplicationActivity application = (ClientApplicationActivity) choose(branches, 2);
        // The chosen Wholesaler reaches the application screen as the serializable extra BRANCH;
        // row 2 gives the third one set in brandTheApp.
        assertEquals("Bosphorus Beverages", ((Wholesaler) application.getIntent().getSerializableExtra("BRANCH")).name);
        assertEquals("To order from this wholesaler, you need to apply as a customer. Tap \"Apply\" to send your application. [apply]", state(application));

        click(application, R.id.applyButton);
        await(() -> application.findViewById(R.id.refreshButton).isShown());
        assertEquals("Your application is being reviewed by the wholesaler. You can place orders once it has been approved. [refresh]", state(application));
        // The application just sent is at index 1 of the service's list and names wholesaler id 2.
        assertEquals(2, service.applications().get(1).optInt("wholesalerId"));

        // Approves the application on the service (status 1) and gives it a client id, so the
        // refresh that follows moves on to MainActivity.
        service.applications().get(1).put("status", 1).put("clientId", 201);
        click(application, R.id.refreshButton);
        next(MainActivity.class);
        assertEquals("Bosphorus Beverages", ProApplication.userProfile.currentWholesaler.name);
        // Three local product rows show that the branch's catalogue was downloaded after
        // connecting.
        await(() -> ProApplication.dbHelper.getProductCount() == 3);
    }

    /** A long press chooses its row as a tap does, and the toolbar's up leaves the list. */
    @Test
    public void aLongPressChoosesItsRowAndUpLeaves() {
        BranchesActivity branches = (BranchesActivity) logIn("demo1", "demo1pass");
        longPress(branches.findViewById(R.id.branchesListView), 2);
        branches.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        Activity application = next(ClientApplicationActivity.class);
        assertEquals("Bosphorus Beverages", ((Wholesaler) application.getIntent().getSerializableExtra("BRANCH")).name);
        // android.R.id.home is the toolbar's up item; handling it finishes the list activity.
        branches.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(branches.isFinishing());
    }

    @Test
    public void clientApplicationShowsRejectedAndRevokedStates() throws Exception {
        // Changed on the service before row 1 is chosen, whose application screen then shows the
        // rejected text.
        service.userWholesalers().get(1).put("status", 5);
        BranchesActivity branches = (BranchesActivity) logIn("demo1", "demo1pass");
        // Neither [apply] nor [refresh] follows this text, so in this state both buttons are
        // hidden.
        assertEquals("Your application has been rejected by the wholesaler.", state(choose(branches, 1)));
        // The same BranchesActivity is reused for a second choice, and this change applies to that
        // choice.
        service.userWholesalers().get(0).put("status", 2);
        assertEquals("Your access to this wholesaler has been revoked.", state(choose(branches, 0)));
    }

    @Test
    public void leavingABranchShowsTheBranches() {
        BranchesActivity branches = (BranchesActivity) logIn("demo1", "demo1pass");
        // Row 0 leads straight to MainActivity, with no application screen in between.
        choose(branches, 0);
        MainActivity main = next(MainActivity.class);
        // Twelve rows prove the catalogue was loaded before leaving, so the zero count checked at
        // the end shows a real clearing.
        await(() -> ProApplication.dbHelper.getProductCount() == 12);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_leave_branch));
        assertEquals("Do you really want to disconnect from Anatolia Foods Wholesale?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(BranchesActivity.class);
        // Zero is the service's value for a user with no current connection.
        assertEquals(0, service.user("demo1").optInt("currentUserWholesalerId"));
        assertEquals(0, ProApplication.dbHelper.getProductCount());
    }
}
