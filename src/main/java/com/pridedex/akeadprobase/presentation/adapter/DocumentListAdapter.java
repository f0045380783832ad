/*
 * Shows Document records as rows of list_item_document. Each row shows the date formatted with the
 * interface date format, the document number, and the total amount with its currency code. Tapping
 * a row passes that row's document to the listener, if one was given.
 */
package com.pridedex.akeadprobase.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.Document;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

    private ArrayList<Document> listDocument;
    /**
     * May be null, in which case taps do nothing.
     */
    private final Listener listener;
    public interface Listener {
        public abstract void onDocumentClick(Document document);
    }

    //Constructor
    public DocumentListAdapter(ArrayList<Document> listDocument, Listener listener) {
        this.listDocument = listDocument;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_document, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Assumes the position is within the list, as getItemCount reports its size.
        final Document document = listDocument.get(position);

        //Date
        holder.date.setText(Method.getFormattedDate(document.date, Constants.interfaceDateFormat));

        //Number
        holder.no.setText(document.number);

        // Double.toString prints the raw value, e.g. 1250.5 becomes "1250.5" and 12500000.0
        // becomes "1.25E7", followed by a space and the currency code.
        holder.price.setText(Double.toString(document.totalAmount) + " " + document.currencyCode);

        // The click handler keeps the bind-time position and reads the document from the list
        // again when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDocumentClick(listDocument.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDocument.size();
    }

    /**
     * Holds the date, number and amount views found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView no;
        public final TextView price;


        public ViewHolder(View view) {
            super(view);

            date = (TextView) view.findViewById(R.id.dateTextview);
            no = (TextView) view.findViewById(R.id.noTextview);
            price = (TextView) view.findViewById(R.id.priceTextview);
        }

    }
}
