package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class FavoriteProductsDao extends TradeDao {

    public FavoriteProductsDao(Dao.DaoDelegate delegate) {
        super("trade/favoriteProducts", 0, delegate);

        // Must stay true: the success handler casts the response to JSONArray before parsing
        // favorites.
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseFavoriteProductList((JSONArray) response));
    }
}
