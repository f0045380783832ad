/*
 * Fetches recently purchased products with a GET call; the JSON array reply is parsed by the same
 * parseProductList that ProductsDao uses, and the result goes to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class RecentlyPurchasedProductsDao extends TradeDao {

    public RecentlyPurchasedProductsDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.recentlyPurchasedProducts, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseProductList((JSONArray) response));
    }
}
