package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class ProductLinksDao extends TradeDao {

    public ProductLinksDao(Dao.DaoDelegate delegate) {
        super("trade/productLinks", 0, delegate);

        // Must stay true, because the success handler casts the response to JSONArray for parsing
        // links.
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseProductLinksList((JSONArray) response));
    }
}
