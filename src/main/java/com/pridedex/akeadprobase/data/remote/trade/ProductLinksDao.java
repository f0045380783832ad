/*
 * Fetches the product links with a GET call; on success the reply is cast to a JSONArray, parsed
 * with parseProductLinksList, and the result is forwarded to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class ProductLinksDao extends TradeDao {

    public ProductLinksDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.productLinks, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseProductLinksList((JSONArray) response));
    }
}
