/*
 * Shows Order records as rows of list_item_order. Each row shows the creation date in the
 * interface date format, a localized status with its own text color, and the tax-free total
 * followed by the currency. Tapping a row passes that row's order to the listener when one is set.
 */
package com.pridedex.akeadprobase.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private ArrayList<Order> orderList;
    /**
     * May be null; taps are then ignored.
     */
    private final Listener listener;
    public interface Listener {
        void onOrderClick(Order order);
    }

    //Constructor
    public OrderListAdapter(ArrayList<Order> orderList, Listener listener) {
        this.orderList = orderList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Assumes the position is within the list, as getItemCount reports its size.
        final Order order = orderList.get(position);

        //Date
        holder.date.setText(Method.getFormattedDate(order.createDate, Constants.interfaceDateFormat));

        //Status
        holder.status.setText(Constants.OrderStatus.getLocalizedText(order.status));
        // The color is set on every bind, so a recycled row never keeps the color of another
        // status.
        holder.status.setTextColor(Constants.OrderStatus.getLocalizedTextColor(order.status));

        //Price
        holder.price.setText(order.totalWithoutTax + " " + order.currency);


        // Uses the position captured at bind time and looks the order up in the list again on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onOrderClick(orderList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Caches the date, status and price views of one inflated row so binding skips repeated
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView status;
        public final TextView price;


        public ViewHolder(View view) {
            super(view);

            date = (TextView) view.findViewById(R.id.dateTextview);
            status = (TextView) view.findViewById(R.id.statusTextView);
            price = (TextView) view.findViewById(R.id.priceTextview);
        }

    }
}
