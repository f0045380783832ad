/*
 * Fetches the product image list with a GET call; on success the reply is cast to a JSONArray,
 * parsed with parseProductImageList, and the result is handed to the base success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class ProductImagesDao extends TradeDao {

    public ProductImagesDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.productImages, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) { super.onAfterSuccessRequest(parseProductImageList((JSONArray) response));

    }
}
