/*
 * Drives the documents screens end to end against the local web service. Each test logs in,
 * connects to the first wholesaler in the list and opens Documents from the drawer. It then reads
 * tab lists, opens an order or a document, and checks the texts, colours, basket rows and mail
 * requests the service records. The helpers wait on the main looper because list rows and replies
 * arrive from network threads.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.presentation.activity.BasketActivity;
import com.pridedex.akeadprobase.presentation.activity.DocumentActivity;
import com.pridedex.akeadprobase.presentation.activity.DocumentsActivity;
import com.pridedex.akeadprobase.presentation.activity.OrderActivity;
import com.pridedex.akeadprobase.presentation.activity.OrdersActivity;
import com.pridedex.akeadprobase.presentation.adapter.ProFragmentPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 14 and 15: orders, invoices and deliveries, from the drawer's Documents screen. */
public class DocumentsTest extends AppTestCase {

    /** Connects to Anatolia and opens the drawer's Documents entry. */
    private DocumentsActivity openDocuments() {
        // Row 0 of the wholesaler list is used; performIdentifierAction fires the drawer item the
        // way a tap on it would.
        NavigationView drawer = connectToWholesaler(0).findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_documents, 0);
        return next(DocumentsActivity.class);
    }

    /** Taps the tab and returns its list once it shows the given number of rows. */
    private static RecyclerView tab(DocumentsActivity documents, int position, int rows) {
        ((TabLayout) documents.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        ViewPager pager = documents.findViewById(R.id.pager);
        assertEquals(position, pager.getCurrentItem());
        // The fragment's root view is the list, and it is null until the fragment is created. The
        // await loops until the list exists and shows exactly the given number of rows, so any
        // other count keeps it waiting until the timeout.
        return await(() -> {
            RecyclerView list = (RecyclerView) ((ProFragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
            return list != null && list.getChildCount() == rows ? list : null;
        });
    }

    private static List<String> row(RecyclerView list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        List<String> texts = new ArrayList<>();
        // Each row is read as if it held only TextViews, in child order, so the asserted lists
        // read date, status or number, then total.
        for (int i = 0; i < row.getChildCount(); i++) texts.add(((TextView) row.getChildAt(i)).getText().toString());
        return texts;
    }

    private static int colour(int id) {
        // Resolves a colour resource to the int that getCurrentTextColor returns, so the two can
        // be compared directly.
        return app().getResources().getColor(id, null);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private DocumentActivity openDocument(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        DocumentActivity document = next(DocumentActivity.class);
        // Waiting for the adapter means the document's lines have loaded before the caller reads
        // its texts.
        await(() -> ((ListView) document.findViewById(R.id.listView)).getAdapter() != null);
        return document;
    }

    /** The toolbar's mail action, an address typed in its dialog, then the reply's message. */
    private String mail(DocumentActivity document, String address) {
        // Cleared so that the later await cannot return an alert left by an earlier mail call in
        // the same test; it waits for a new one instead.
        ShadowAlertDialog.reset();
        ((Toolbar) document.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_mail_document, 0);
        // The mail action opens a MaterialDialog with a text input, and its positive button
        // submits the typed address.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(address);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return message(await(ShadowAlertDialog::getLatestAlertDialog));
    }

    @Test
    public void approvedOrderIsShownAndRepeatedIntoTheBasket() {
        // Tab 0 is orders, and the seeded service data gives two rows with the later date first.
        RecyclerView orders = tab(openDocuments(), 0, 2);
        assertEquals("[20/06/2024, Not approved, 786.0 TRY]", row(orders, 0).toString());
        assertEquals("[05/06/2024, Approved, 66.0 TRY]", row(orders, 1).toString());

        // Row 1 is the approved order; its detail texts list each line as name, quantity and unit
        // price, followed by the total.
        orders.getChildAt(1).performClick();
        OrderActivity order = next(OrderActivity.class);
        String texts = visibleTexts(order).toString();
        assertTrue(texts, texts.contains("Approved, Date, 05/06/2024, Mineral Water 0.5L, 12 PCS, 5.00, Bottle Deposit, 12 PCS, 0.50, Total : 66.00 + 7.20 TRY"));

        // Repeating asks for confirmation. The positive button copies the order's products into
        // the local basket database, which is checked by product id, and the app then opens the
        // basket.
        click(order, R.id.repeatOrderButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(ProApplication.dbHelper.getBasketItemWithProductId(1003));
        assertNotNull(ProApplication.dbHelper.getBasketItemWithProductId(1012));
        next(BasketActivity.class);
    }

    @Test
    public void orderStatesShowInTheirColoursAndAnUnapprovedOrderIsNotRepeated() throws Exception {
        // Changes the second seeded order's status on the service before the list is fetched, so
        // the row shows the status text the app gives for that value.
        service.orders().get(1).put("status", 7);
        RecyclerView orders = tab(openDocuments(), 0, 2);
        assertEquals("[05/06/2024, Partially invoiced, 66.0 TRY]", row(orders, 1).toString());
        // The unapproved order shows in light gray and the other order in gray, compared as
        // resolved colour ints.
        assertEquals(colour(R.color.lightGray), ((TextView) orders.getChildAt(0).findViewById(R.id.statusTextView)).getCurrentTextColor());
        assertEquals(colour(R.color.gray), ((TextView) orders.getChildAt(1).findViewById(R.id.statusTextView)).getCurrentTextColor());

        orders.getChildAt(0).performClick();
        OrderActivity order = next(OrderActivity.class);
        TextView status = order.findViewById(R.id.textViewStatus);
        assertEquals("Not approved", status.getText().toString());
        assertEquals(colour(R.color.lightGray), status.getCurrentTextColor());

        // Repeating an unapproved order only shows an alert: the basket stays empty and no
        // activity is started.
        click(order, R.id.repeatOrderButton);
        assertEquals("Orders that have not been approved cannot be repeated.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, ProApplication.dbHelper.getBasketItemCount());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Nothing in the app opens OrdersActivity; opened as the host would, it lists or says none. */
    @Test
    public void ordersActivityListsTheOrdersOrSaysThereAreNone() throws Exception {
        connectToWholesaler(0);
        // Opened with an explicit intent after connecting; unlike the documents tab, rows here
        // show totals with two decimals.
        OrdersActivity orders = (OrdersActivity) open(new Intent(app(), OrdersActivity.class));
        ListView list = orders.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        String texts = visibleTexts(orders).toString();
        assertTrue(texts, texts.contains("20/06/2024, Not approved, 786.00 TRY, 05/06/2024, Approved, 66.00 TRY"));
        // Tapping row 1 must hand that order, id 5002, to OrderActivity as a serializable extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(5002, ((Order) next(OrderActivity.class).getIntent()
                .getSerializableExtra(OrderActivity.ORDER_KEY)).id);

        // Moving every order to client 0 leaves none for the connected user, so a fresh
        // OrdersActivity shows its info container with the empty message.
        for (JSONObject o : service.orders()) o.put("clientId", 0);
        OrdersActivity none = (OrdersActivity) open(new Intent(app(), OrdersActivity.class));
        await(() -> none.findViewById(R.id.infoContainer).isShown());
        assertTrue(visibleTexts(none).contains("No records found."));
    }

    @Test
    public void invoiceIsListedShownAndMailed() {
        DocumentsActivity documents = openDocuments();
        // Tab 2 is deliveries and tab 1 is invoices; document rows show date, number and total.
        RecyclerView deliveries = tab(documents, 2, 2);
        assertEquals("[09/05/2024, DLV-2024-0001, 1130.25 TL]", row(deliveries, 0).toString());
        RecyclerView invoices = tab(documents, 1, 3);
        assertEquals("[15/06/2024, RET-2024-0001, 49.5 TL]", row(invoices, 2).toString());

        DocumentActivity invoice = openDocument(invoices, 0);
        // subList(1, 11) skips the first visible text. It keeps the two lines, each as name,
        // quantity and unit price, followed by the number, type, date and total rows.
        assertEquals("[Cola 330ml Can, 48 PCS, 12.50, Potato Chips 150g, 20 PCS, 22.50, Document no. : INV-2024-0001, "
                + "Type : Sales invoice, Date:10/05/2024, Total : 1130.25 ₺]", visibleTexts(invoice).subList(1, 11).toString());

        // The service records each mail request, and the test checks its type code, document id
        // and address joined by spaces.
        assertEquals("The document has been sent by email.", mail(invoice, "buyer@example.com"));
        JSONObject mailed = service.mailedDocuments().get(0);
        assertEquals("F 7001 buyer@example.com", mailed.optString("type") + " " + mailed.optInt("id") + " " + mailed.optString("email"));
    }

    @Test
    public void deliveryMailRefusesEmptyOrMalformedAddresses() {
        DocumentActivity delivery = openDocument(tab(openDocuments(), 2, 2), 1);
        assertTrue(visibleTexts(delivery).contains("Type : Delivery"));
        // An empty and a malformed address give the same alert and send nothing to the service;
        // only the well-formed address is recorded.
        assertEquals("Email address is empty or not valid.", mail(delivery, ""));
        assertEquals("Email address is empty or not valid.", mail(delivery, "buyer.example.com"));
        assertTrue(service.mailedDocuments().isEmpty());
        assertEquals("The document has been sent by email.", mail(delivery, "buyer@example.com"));
        assertEquals("L 8002", service.mailedDocuments().get(0).optString("type") + " " + service.mailedDocuments().get(0).optInt("id"));
    }
}
