/*
 * Fetches a delivery list with a GET call that takes no parameters; the reply is cast to a
 * JSONArray, converted by parseDeliveryList, and the result is handed to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class DeliveriesForCustomerDao extends TradeDao {

    public DeliveriesForCustomerDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.deliveriesForCustomer, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseDeliveryList((JSONArray) response));
    }
}
