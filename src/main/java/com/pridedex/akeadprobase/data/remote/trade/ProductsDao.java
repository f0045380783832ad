/*
 * Fetches the product list with a GET call; on success the reply is cast to a JSONArray, run
 * through parseProductList, and the result is passed to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class ProductsDao extends TradeDao {

    public ProductsDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.products, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseProductList((JSONArray) response));
    }
}
