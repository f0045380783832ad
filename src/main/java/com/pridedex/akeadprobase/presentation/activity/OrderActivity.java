/*
 * Shows one order passed in the intent under ORDER_KEY: its items in a list, plus status, creation
 * date and totals in the header. loadContent renders the items already on the order. When the
 * order has none, it fetches them with OrderItemsDao behind a progress dialog instead.
 * requestDidSuccess stores the fetched items on the order and renders them. The repeat button
 * copies the order's items into the basket and then opens the basket screen.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.OrderItemsDao;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.model.trade.OrderItem;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 * Activity class extends BaseActivity
 *
 */
public class OrderActivity extends BaseActivity {

    // Key constants
    public static final String ORDER_KEY = "ORDER";


    // Properties
    Order order;

    // UI properties
    LinearLayout pageContent;
    LinearLayout infoContainer;

    ListView listView;

    Button repeatOrderButton;


    // Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order comes from the intent extra stored under ORDER_KEY, as OrdersActivity does
        // when a row is tapped. Every later method reads from it.
        super.onCreate(savedInstanceState);
        // local title value for toolbar
        setTitle(R.string.order);

        // Get parameters from Order List Activity
        order = (Order) getIntent().getSerializableExtra(ORDER_KEY);

        // Set contentView
        setContentView(R.layout.activity_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pageContent = (LinearLayout) findViewById(R.id.pageContent);
        infoContainer = (LinearLayout) findViewById(R.id.infoContainer);

        listView = (ListView) findViewById(R.id.listView);

        // Repeating is refused with an info message for unapproved orders. Any other status asks
        // for confirmation first.
        repeatOrderButton = (Button) findViewById(R.id.repeatOrderButton);
        repeatOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check order status. Unapproved order cannot be repeat.
                if (order.status != Constants.OrderStatus.unapproved) {
                    showConfirmAlert(getResources().getString(R.string.repeat_order_confirm_message), getResources().getString(R.string.yes), getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: for items A and B where A is already in the basket, only B
                            // is saved, with the next order number and link detail from the local
                            // database. shownMessage becomes true and the toast is shown. After
                            // confirmation the basket screen opens whatever the outcome.
                            boolean shownMessage = false;
                            for (OrderItem item : order.items) {
                                // If item does not exists in basket, then save it to basket, othewise it will be ignored
                                if (ProApplication.dbHelper.getBasketItemWithProductId(item.productId) == null) saveBasketItem(new BasketItem(item.getProduct(), ProApplication.dbHelper.getNextOrderNo(), ProApplication.dbHelper.getNextLinkDetail()));
                                else shownMessage = true;
                            }
                            // Show message
                            if (shownMessage) showToastMessage(getString(R.string.repeat_order_success_message));

                            // Start basket activity
                            startActivity(BasketActivity.class);
                        }
                    });
                } else showInfoMessage(getString(R.string.unapproved_order_can_not_repeat));
            }
        });
    }

    @Override
    public void loadContent() {
        // An empty item list is treated as not yet loaded, so the items are fetched remotely.
        // order.items must not be null here.
        if (order.items.size() == 0) {
            // Load order items from remote
            new OrderItemsDao(order, this).execute();
            // Show progress dialog
            super.showProgressDialog();
        } else refreshList();
    }


    // Local methods
    private void refreshList() {
        // Each order item becomes one row map. SimpleAdapter copies the productName, quantity and
        // totalPrice values into text1, text2 and text3 of view_order_item, in that order.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        for (OrderItem orderItem : order.items) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("productName", orderItem.productName);
            // Quantity and unit are joined with a space, so a quantity of 3 with a unit of box
            // gives "3 box".
            hashMap.put("quantity", Integer.toString(orderItem.quantity) + " " + orderItem.unit);
            // The price column shows priceWithoutTax, formatted to two decimals.
            hashMap.put("totalPrice", Method.formatDoubleAsString(orderItem.priceWithoutTax, 2));
            data.add(hashMap);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.view_order_item,
                new String[] { "productName", "quantity", "totalPrice" }, new int[] { R.id.text1, R.id.text2, R.id.text3 });

        // The header fields are filled after the adapter is set. The total line is the total
        // label, then the net total and tax total joined by " + ", then the currency, with each
        // amount formatted to two decimals.
        listView.setAdapter(simpleAdapter);

        ((TextView)findViewById(R.id.textViewStatus)).setText(Constants.OrderStatus.getLocalizedText(order.status));
        ((TextView)findViewById(R.id.textViewStatus)).setTextColor(Constants.OrderStatus.getLocalizedTextColor(order.status));
        ((TextView)findViewById(R.id.textViewCreateDate)).setText(Method.getFormattedDate(order.createDate, Constants.interfaceDateFormat));
        ((TextView)findViewById(R.id.textViewTotal)).setText(super.getResources().getString(R.string.total) + " : " + Method.formatDoubleAsString(order.totalWithoutTax, 2) + " + " + Method.formatDoubleAsString(order.taxTotal, 2) + " " + order.currency);
    }


    // Implemented methods
    @Override
    public void requestDidSuccess(Dao dao, Object data) {
        // Hide progress dialog
        hideProgressDialog();

        // Get order items and refresh list
        order.items = (List<OrderItem>) data;
        // The data is cast unchecked to a list of order items, so OrderItemsDao must deliver that
        // type. Because the items are stored on the order, a later loadContent renders them
        // without fetching again.
        refreshList();
    }
}
