package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class RecentlyPurchasedProductsDao extends TradeDao {

    public RecentlyPurchasedProductsDao(Dao.DaoDelegate delegate) {
        super("trade/recentlyPurchasedProducts", 0, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        // Uses the same parser as the full product list, so both responses must share one item
        // shape.
        super.onAfterSuccessRequest(parseProductList((JSONArray) response));
    }
}
