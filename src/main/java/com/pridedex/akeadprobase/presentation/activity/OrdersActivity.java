/*
 * Lists the user's orders and opens OrderActivity for a tapped order. onCreate starts an OrdersDao
 * request behind a progress dialog. requestDidSuccess stores the returned orders and rebuilds the
 * list, and loadContent rebuilds it from whatever is stored. The rows keep the order of the orders
 * list, so a tapped position indexes straight into it.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.OrdersDao;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 * Activity class extends TradeActivity
 *
 */
public class OrdersActivity extends TradeActivity {

    // Properties
    List<Order> orders;


    // UI properties
    LinearLayout pageContent;
    LinearLayout infoContainer;

    ListView listView;

    /**
     * Shows the no item found text while the list is hidden.
     */
    TextView infoMessageTextView;

    // Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set contentView
        setContentView(R.layout.activity_orders);
        setTitle(R.string.orders);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pageContent = (LinearLayout) findViewById(R.id.pageContent);
        infoContainer = (LinearLayout) findViewById(R.id.infoContainer);

        listView = (ListView) findViewById(R.id.listView);

        infoMessageTextView = (TextView) findViewById(R.id.infoMessage);

        // Add listener for list view
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The extras map is an anonymous HashMap subclass with an initializer block, which
                // is why the serial warning is suppressed. The tapped position indexes the same
                // list the rows were built from.
                @SuppressWarnings("serial")
                HashMap<String, Object> extras = new HashMap<String, Object>(){
                    {
                        put(OrderActivity.ORDER_KEY, orders.get(position));
                    }
                };

                // The Order is passed under OrderActivity.ORDER_KEY, which is where OrderActivity
                // reads it back.
                startActivity(OrderActivity.class, extras);
            }
        });


        // The request starts in onCreate. A reloadList that runs before the response arrives finds
        // orders null and shows the empty message until requestDidSuccess rebuilds the list.
        loadOrders();
    }

    @Override
    public void loadContent() {
        reloadList();
    }


    // Local methods
    private void reloadList() {
        // A null or empty list shows the no item found message instead of the list. Otherwise
        // every order becomes a row and the list is shown.
        if (orders != null && orders.size() > 0) {
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            for (Order order : orders) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("createDate", Method.getFormattedDate(order.createDate, Constants.interfaceDateFormat));
                hashMap.put("total", Method.formatDoubleAsString(order.totalWithoutTax, 2) + " " + order.currency );
                hashMap.put("status", Constants.OrderStatus.getLocalizedText(order.status));
                data.add(hashMap);
            }

            // The key and id arrays decide the columns: createDate goes to text1, status to text2
            // and total to text3, whatever order the map entries were put in.
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.view_order_list_item,
                    new String[] { "createDate", "status", "total" }, new int[] { R.id.text1, R.id.text2, R.id.text3 });

            listView.setAdapter(simpleAdapter);

            pageContent.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
        } else {
            infoMessageTextView.setText(R.string.no_item_found);

            pageContent.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only starts the request. The result is handled in requestDidSuccess.
     */
    private void loadOrders() {
        new OrdersDao(this).execute();
        // Show progress dialog
        super.showProgressDialog();
    }


    // Implemented methods
    @Override
    public void requestDidSuccess(Dao dao, Object data) {
        super.hideProgressDialog();

        // The data is cast unchecked to a list of orders, so OrdersDao must deliver that type.
        orders = (List<Order>) data;

        reloadList();
    }
}
