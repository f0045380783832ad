/*
 * Covers the wholesaler list after login, invitation codes, connecting, downloading a wholesaler's
 * data and leaving a wholesaler. Each test checks both the screens and the state kept by service,
 * ProApplication.dbHelper and Cache. Several tests change service records before logging in or
 * before a download, so that the app's next request sees the change. They use service's accessors
 * for this or, for the catalogue, reflection on its private fields. The helpers use await for
 * lists and alert dialogs that appear after asynchronous loads, and call idle() after clicks so
 * queued main-thread work has run.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.local.DatabaseHelper;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.presentation.activity.AccountActivity;
import com.pridedex.akeadprobase.presentation.activity.LoginActivity;
import com.pridedex.akeadprobase.presentation.activity.MainActivity;
import com.pridedex.akeadprobase.presentation.activity.SettingsActivity;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;
import com.pridedex.akeadprobase.util.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import webservice.WebService;

/** Jobs 7 and 9 and the leaving of job 17: the wholesaler list, connecting, the data download. */
public class WholesalersTest extends AppTestCase {

    /**
     * Waits until the adapter exists and holds the given number of rows, since the list is filled
     * after an asynchronous request.
     */
    private ListView listOf(UserWholesalersActivity activity, int rows) {
        ListView list = activity.findViewById(R.id.userWholesalersListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String alertMessage() {
        // await returns the latest alert dialog once one exists, and its message is then read.
        return shadowOf(await(ShadowAlertDialog::getLatestAlertDialog)).getMessage().toString();
    }

    /**
     * Presses the positive button of the latest alert, then lets the work it starts run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View viewWithText(View view, String text) {
        // Depth-first search that returns the first view whose text equals the given text, or null
        // if none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the product row's basket button in the list and confirms the quantity dialog. */
    private static void addToBasket(Activity main, String productName) {
        View row = viewWithText(main.getWindow().getDecorView(), productName);
        while (row.findViewById(R.id.basketButtonLayout) == null) row = (View) row.getParent();
        row.findViewById(R.id.basketButtonLayout).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The stand-in's catalogue of Anatolia (wholesaler 1), to change what the next download brings. */
    private JSONObject anatoliaOnService() throws Exception {
        // Reflection reaches service's private "store" field and its "wholesalers" JSONArray.
        // Entry 0 is taken as Anatolia, and changes made to it show up in the next download.
        Field storeField = WebService.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(service);
        Field wholesalers = store.getClass().getDeclaredField("wholesalers");
        wholesalers.setAccessible(true);
        return ((JSONArray) wholesalers.get(store)).getJSONObject(0);
    }

    private static void removeWhere(JSONArray array, String key, int value) {
        // Goes backwards so that removing an entry does not shift the entries still to be visited.
        // optInt gives 0 when the key is missing.
        for (int i = array.length() - 1; i >= 0; i--) {
            if (array.optJSONObject(i).optInt(key) == value) array.remove(i);
        }
    }

    private static List<Integer> basketProductIds() {
        List<Integer> ids = new ArrayList<>();
        for (BasketItem item : ProApplication.dbHelper.getAllBasketItems()) ids.add(item.productId);
        return ids;
    }

    private static boolean downloaded() {
        // True only after the data handler reports a successful download.
        return ProApplication.wholesalerDataHandler.status() == WholesalerDataHandler.Status.successful;
    }

    @Test
    public void wholesalerListShowsNamesAndStatesAndItsMenuOpensScreens() {
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        listOf(wholesalers, 2);
        String texts = visibleTexts(wholesalers).toString();
        // Each row joins the wholesaler and client names. The second row is still waiting for
        // approval.
        assertTrue(texts, texts.contains("Anatolia Foods Wholesale / Demir Market, Cappadocia Supply, Waiting for approval"));

        wholesalers.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_account));
        next(AccountActivity.class);
        wholesalers.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        next(SettingsActivity.class);
        // Logging out asks for confirmation first, and confirming it opens the login screen.
        wholesalers.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals("Do you really want to log out?", alertMessage());
        confirm();
        next(LoginActivity.class);
    }

    @Test
    public void anEmptyWholesalerListSaysSo() {
        logIn("demo2", "demo2pass");
        // demo2 has no wholesalers, so an alert says so instead of a list.
        assertEquals("You are not connected to any wholesaler yet.", alertMessage());
    }

    @Test
    public void listNamesEachStateAndATapOnAnInactiveOneExplainsIt() throws Exception {
        // Status 2 shows as Canceled and status 5 as Rejected. A tap on such a row explains its
        // state with a toast.
        service.userWholesalers().get(0).put("status", 2);
        service.userWholesalers().get(1).put("status", 5);
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = listOf(wholesalers, 2);
        String texts = visibleTexts(wholesalers).toString();
        assertTrue(texts, texts.contains("Anatolia Foods Wholesale / Demir Market, Canceled, Cappadocia Supply, Rejected"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Your connection to this wholesaler has been canceled.", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("This wholesaler has rejected your application.", ShadowToast.getTextOfLatestToast());
    }

    /** A long press acts as a tap: an inactive row explains itself, an active one offers connect. */
    @Test
    public void aLongPressOnARowActsAsATap() throws Exception {
        service.userWholesalers().get(1).put("status", 5);
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = listOf(wholesalers, 2);
        // The long press on the rejected row shows the same toast. On the active row it lets the
        // connect item of the context menu open the main screen.
        longPress(list, 1);
        assertEquals("This wholesaler has rejected your application.", ShadowToast.getTextOfLatestToast());
        longPress(list, 0);
        wholesalers.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        next(MainActivity.class);
    }

    @Test
    public void invitationCodeAddsTheWholesalerOrShowsTheServiceMessage() {
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = listOf(wholesalers, 2);
        // The unknown code shows the service's message in an alert. The valid code then adds
        // Bosphorus, and the list grows to 3 rows.
        for (String code : new String[]{"NO-SUCH-CODE", "BOSPHORUS-201"}) {
            click(wholesalers, R.id.fab);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.getCustomView().findViewById(R.id.invitationCodeEditText)).setText(code);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            if (code.startsWith("NO")) assertEquals("Invitation code not found.", alertMessage());
        }
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Bosphorus Beverages has been added to your wholesalers.", ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(wholesalers).contains("Bosphorus Beverages / Demir Market"));
    }

    @Test
    public void connectingMakesTheWholesalerCurrentDownloadsItsDataAndOpensMain() {
        MainActivity main = connectToWholesaler(0);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anatolia Foods Wholesale", ((TextView) header.findViewById(R.id.nav_header_textView1)).getText().toString());
        // Connecting records Anatolia's id, 1, as the user's current wholesaler on the service.
        assertEquals(1, service.user("demo1").optInt("currentUserWholesalerId"));
        // Every dialog shown is searched, because the download progress dialog may already be
        // gone.
        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progressShown |= dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null
                    && ((MaterialDialog) dialog).getContentView().getText().toString().equals(app().getString(R.string.downloading_wholesaler_data));
        }
        assertTrue(progressShown);
    }

    @Test
    public void downloadStoresTheTenListsAndRunsAgainOnlyOnANewDay() throws Exception {
        connectToWholesaler(0);
        DatabaseHelper db = ProApplication.dbHelper;
        // The counts, in order: groups, products, links, barcodes, campaigns, images, taxes,
        // prices and favourites.
        assertEquals("4 12 1 14 1 4 3 16 0", db.getProductGroupCount() + " " + db.getProductCount() + " "
                + db.getProductLinkCount() + " " + db.getBarcodeCount() + " " + db.getCampaignCount() + " "
                + db.getProductImageCount() + " " + db.getTaxCount() + " " + db.getPriceCount() + " " + db.getFavoriteProductCount());
        assertEquals(4, Cache.getRecentlyPurchasedProducts().size());
        // Stored rows read back whole: a price's dates, a product's image with its date, a group by its path.
        assertEquals("2024.01.01", Method.getFormattedDate(db.getPricesOfProduct(1001).get(0).startDate, "yyyy.MM.dd"));
        assertEquals("2024.01.01", Method.getFormattedDate(db.getProductImage(1001).updateDate, "yyyy.MM.dd"));
        assertEquals("Beverages", db.getProductGroupWithGroupPath("001").name);

        // Product 1002 is removed on the service. A relaunch on the same day does not download
        // again, so 12 products remain.
        removeWhere(anatoliaOnService().getJSONArray("products"), "id", 1002);
        launchApp();
        next(MainActivity.class);
        assertEquals(12, db.getProductCount());

        // An old load time makes the next launch download again. The product count then drops to
        // 11.
        Cache.setWholesalerDataLastLoadTime("2000.01.01");
        launchApp();
        next(MainActivity.class);
        await(WholesalersTest::downloaded);
        assertEquals(11, db.getProductCount());
    }

    @Test
    public void downloadFromSettingsRemovesBasketLinesWhoseProductOrPriceIsGone() throws Exception {
        MainActivity main = connectToWholesaler(0);
        addToBasket(main, "Chocolate Bar 50g");
        addToBasket(main, "Cola 330ml Can");
        addToBasket(main, "Mineral Water 0.5L");
        assertEquals("[1006, 1001, 1003, 1012]", basketProductIds().toString());

        // Product 1006 and every price of 1001 are removed on the service. The download started
        // from settings then drops both basket lines that depend on them.
        JSONObject anatolia = anatoliaOnService();
        removeWhere(anatolia.getJSONArray("products"), "id", 1006);
        removeWhere(anatolia.getJSONArray("prices"), "productId", 1001);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.downloadWholesalerDataButton);
        await(WholesalersTest::downloaded);
        // The linked deposit line stays with its main line: its product and price are still there.
        assertEquals("[1003, 1012]", basketProductIds().toString());
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        MainActivity main = connectToWholesaler(0);
        // Status 2 makes the service refuse the download. Its message is shown, and the 12 stored
        // products are kept.
        service.userWholesalers().get(0).put("status", 2);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        click(next(SettingsActivity.class), R.id.downloadWholesalerDataButton);
        assertEquals("The request was not valid.", alertMessage());
        assertEquals(12, ProApplication.dbHelper.getProductCount());
    }

    @Test
    public void leavingAWholesalerDisconnectsClearsBasketAndDataAndShowsTheList() {
        MainActivity main = connectToWholesaler(0);
        addToBasket(main, "Chocolate Bar 50g");
        // The leave alert warns that the basket still has items. Confirming it disconnects on the
        // service, reopens the two-row list and empties the basket, products and prices.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_leave_wholesaler));
        assertEquals("Your basket still contains items, which will be deleted. "
                + "Do you really want to disconnect from Anatolia Foods Wholesale?", alertMessage());
        confirm();
        listOf(next(UserWholesalersActivity.class), 2);
        assertEquals(0, service.user("demo1").optInt("currentUserWholesalerId"));
        assertEquals(0, ProApplication.dbHelper.getAllBasketItemsCount() + ProApplication.dbHelper.getProductCount()
                + ProApplication.dbHelper.getPriceCount());
        // The stored last load time is reset, so it no longer begins with a year starting with 20.
        assertFalse(Cache.getWholesalerDataLastLoadTime().startsWith("20"));
    }
}
