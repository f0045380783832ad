/*
 * Binds basket lines to rows of view_basket_item. Each row shows the product name, quantity,
 * price, package size and main-unit price. Prices are formatted with the current wholesaler's
 * decimal settings from ProApplication.userProfile. Lines with a positive mainBasketItemId hang
 * under a main basket item, so they get the linked icon and a price taken from customPriceValue.
 * Tapping a row stores its position in row_index, redraws the list so only that row is selected,
 * then passes the item to the listener.
 */
package com.pridedex.akeadprobase.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;

public class BasketItemListAdapter extends RecyclerView.Adapter<BasketItemListAdapter.ViewHolder> {

    private ArrayList<BasketItem> listBasketItems;
    /**
     * Position of the tapped row, or -1 before any tap; each bind compares its position to this to
     * set the selected state.
     */
    int row_index = -1;

    /**
     * May be null; taps then neither change the selection nor report anything.
     */
    private final Listener listener;
    public interface Listener {
        void onBasketItemClick(BasketItem basketItem);
    }

    //Constructor
    public BasketItemListAdapter(ArrayList<BasketItem> listBasketItems, Listener listener ) {
        // The caller's list is kept by reference, so changes to it show after the adapter is
        // notified.
        this.listBasketItems = listBasketItems;
        this.listener = listener;
    }

    @Override
    public BasketItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_basket_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BasketItemListAdapter.ViewHolder holder, final int position) {
        // A position past the end of the list leaves the holder unchanged.
        if(position < listBasketItems.size()) {
            BasketItem basketItem = listBasketItems.get(position);

            holder.productName.setText(basketItem.getProduct().name);
            holder.packageQuantity.setText("("+basketItem.getProduct().getPackagingQuantity() + basketItem.getProduct().unit+")");


            // The main-unit price, formatted with priceRoundingDecimalCount, is compared to the
            // total with exact double equality. When they match, the bracketed unit price is
            // blanked unless the line is an include line. Include lines always show it.
            if(Method.formatDoubleAsDouble(basketItem.getCurrentMainUnitPriceValue(),
                    ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount)
                    == basketItem.getTotalPriceValue() && !basketItem.lineType.equals(Constants.ProductLinkLineType.include)) {
                holder.mainUnitPrice.setText("");
            } else {
                holder.mainUnitPrice.setText("("+Method.formatDoubleAsString(basketItem.getCurrentMainUnitPriceValue(),
                        ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit)+")");
            }

            // Package text is hidden when the product's unit already is its package unit; the
            // linked branch below may hide it again.
            holder.packageQuantity.setVisibility(basketItem.getProduct().unit.equals(basketItem.getProduct().packageUnit) ? View.GONE:View.VISIBLE);

            // A positive id ties this line to a main basket item, so getMainBasketItem() is used
            // below for quantity and set type.
            if(basketItem.mainBasketItemId > 0) {
                if(basketItem.lineType.equals(Constants.ProductLinkLineType.linked)) {
                    holder.price.setText(Method.formatDoubleAsString(basketItem.customPriceValue,
                            ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount));
                } else if(basketItem.lineType.equals(Constants.ProductLinkLineType.include)) {
                    // An include line's price scales with the main line, e.g. customPriceValue 2.5
                    // with main quantity 4 shows 10.
                    holder.price.setText(Method.formatDoubleAsString(basketItem.customPriceValue * basketItem.getMainBasketItem().getQuantity(),
                            ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount));
                }

                holder.imageView.setImageResource(R.mipmap.linked_basket_item);

                //If Quantity is multiple of Package Quantity
                if(basketItem.getProduct().hasPackageUnit() && Math.floor(basketItem.getQuantity()/basketItem.getProduct().getPackagingQuantity()) == basketItem.getQuantity()/basketItem.getProduct().getPackagingQuantity()) {
                    holder.quantity.setText(Method.formatDoubleAsString((basketItem.getQuantity()/basketItem.getProduct().getPackagingQuantity()),0) + " " + basketItem.getProduct().packageUnit);
                } else {
                    holder.quantity.setText(Method.formatDoubleAsString(basketItem.getQuantity(),0)+ " " + basketItem.getUnit());
                    holder.packageQuantity.setVisibility(View.GONE);
                }

                // Lines under a product-type set carry no price of their own; other linked lines
                // show it, also in a recycled holder.
                holder.price.setVisibility(basketItem.getMainBasketItem().isProductTypeSet() ? View.GONE : View.VISIBLE);
            } else {
                // A top-level line shows the opened-box icon and its total price. Visibility is
                // reset because a recycled holder may come from a linked row that hid the price.
                holder.imageView.setImageResource(R.mipmap.box_opened_vector);
                holder.price.setText(Method.formatDoubleAsString(basketItem.getTotalPriceValue(),
                        ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount));
                holder.price.setVisibility(View.VISIBLE);
                holder.quantity.setText(Method.formatDoubleAsString(basketItem.getQuantity(),0)+ " " + basketItem.getUnit());
            }

            // Only the tapped row shows as selected, also in a recycled holder.
            holder.itemView.setSelected(position == row_index);
            // The listener captures the position from this bind; it is replaced whenever the
            // holder is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Rebinding every row clears the selected state of the previously tapped
                        // row. setSelected(true) then marks this row at once.
                        row_index = position;
                        notifyDataSetChanged();

                        holder.itemView.setSelected(true);

                        listener.onBasketItemClick(listBasketItems.get(position));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return listBasketItems.size();
    }

    /**
     * Looks up the six views once per inflated row: text1 to text5 hold the name, quantity, price,
     * package quantity and main-unit price.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView productName;
        public final TextView price;
        public final TextView quantity;
        public final TextView packageQuantity;
        public final TextView mainUnitPrice;

        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imageView);
            productName = (TextView) view.findViewById(R.id.text1);
            quantity = (TextView) view.findViewById(R.id.text2);
            price = (TextView) view.findViewById(R.id.text3);
            packageQuantity = (TextView) view.findViewById(R.id.text4);
            mainUnitPrice = (TextView) view.findViewById(R.id.text5);
        }

    }
}
