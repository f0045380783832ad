package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Invoice;

import org.json.JSONArray;

public class InvoiceItemsDao extends TradeDao {

    public InvoiceItemsDao(Invoice invoice, Dao.DaoDelegate delegate) {
        super("trade/invoiceItems", 0, delegate);

        // Only the invoice's id is read, so the Invoice must be non-null.
        this.urlParams.put("invoiceId", Integer.toString(invoice.id));
        // Must match the JSONArray cast in the success handler.
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseInvoiceItemList((JSONArray) response));
    }
}
