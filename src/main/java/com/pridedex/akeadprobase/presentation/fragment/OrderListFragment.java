/*
 * Shows the orders list. Creating the view starts an OrdersDao request with this fragment as
 * delegate. When the orders arrive, an adapter is built around them, and tapping an order opens
 * OrderActivity with it. Failures are passed to the host activity.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.OrdersDao;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.presentation.activity.OrderActivity;
import com.pridedex.akeadprobase.presentation.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListFragment extends BaseFragment {
    ArrayList<Order> orderList;

    private RecyclerView orderListRecyclerView = null;
    private OrderListAdapter orderListViewAdapter;

    /**
     * Stores the activity directly on the instance; the arguments bundle it attaches is empty.
     */
    public static OrderListFragment newInstance(BaseActivity activity) {
        OrderListFragment newFragment = new OrderListFragment();
        Bundle args = new Bundle();
        newFragment.activity = activity;
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        this.orderListRecyclerView = (RecyclerView) view.findViewById(R.id.order_list_recyclerView);
        // The request starts only after the recycler view is bound, since the response handler
        // sets its adapter; it runs again each time the view is created.
        new OrdersDao(this).execute();

        return view;
    }

    //region LIST ADAPTER
    public void createOrderListAdapter() {
        // Each response builds a new adapter that replaces any earlier one; taps are routed to
        // startOrderActivity.
        this.orderListViewAdapter = new OrderListAdapter(this.orderList, new OrderListAdapter.Listener() {
            @Override
            public void onOrderClick(Order selectedItem) {
                startOrderActivity(selectedItem);
            }
        });
        this.orderListRecyclerView.setAdapter(this.orderListViewAdapter);
    }
    //endregion

    //region START ACTIVITY
    public void startOrderActivity(Order order) {
        // Passes the host activity's startActivity a map holding the tapped order under
        // OrderActivity.ORDER_KEY.
        activity.startActivity(OrderActivity.class, new HashMap<String, Object> () {{
            put(OrderActivity.ORDER_KEY, order);
        }});
    }
    //endregion

    //region Request/Response Handler
    @Override
    public void requestDidSuccess(Dao dao, Object receivedObject) {
        // The result is assumed to be a list of Order.
        this.orderList = (ArrayList<Order>) receivedObject;
        createOrderListAdapter();
    }

    @Override
    public void requestDidFail(Dao dao, Error error) {
        activity.requestDidFail(dao, error);
    }
    //endregion
}
