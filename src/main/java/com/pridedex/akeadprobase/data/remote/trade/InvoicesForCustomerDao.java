/*
 * Fetches an invoice list with a GET call that takes no parameters; the reply is cast to a
 * JSONArray, converted by parseInvoiceList, and the result is handed to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class InvoicesForCustomerDao extends TradeDao {

    public InvoicesForCustomerDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.invoicesForCustomer, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseInvoiceList((JSONArray) response));
    }
}
