/*
 * Fetches the favorite product list with a GET call; on success the reply is cast to a JSONArray,
 * parsed by parseFavoriteProductList, and the result is given to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class FavoriteProductsDao extends TradeDao {

    public FavoriteProductsDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.favoriteProducts, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseFavoriteProductList((JSONArray) response));
    }
}
