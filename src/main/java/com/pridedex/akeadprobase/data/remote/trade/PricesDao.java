/*
 * Fetches prices with a GET call and forwards the parsePriceList result of the JSON array reply to
 * the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class PricesDao extends TradeDao {

    public PricesDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.prices, Request.Method.GET, delegate);

        // Parameters
        this.urlParams.put("clientId", Integer.toString(ProApplication.userProfile.currentClient.id));

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parsePriceList((JSONArray)response));
    }
}
