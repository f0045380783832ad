/*
 * Fetches the lines of one invoice with a GET call; on success the JSON array reply is parsed by
 * parseInvoiceItemList and the result is passed to the base handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Invoice;
import com.android.volley.Request;

import org.json.JSONArray;

public class InvoiceItemsDao extends TradeDao {

    public InvoiceItemsDao(Invoice invoice, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.invoiceItems, Request.Method.GET, delegate);

        // The id is copied into the URL parameters here, so later changes to the Invoice do not
        // affect this request.
        this.urlParams.put("invoiceId", Integer.toString(invoice.id));
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseInvoiceItemList((JSONArray) response));
    }
}
