/*
 * Sends a POST that marks one product as a favorite, carrying its id as a form parameter; on
 * success the base handler is called with no payload, so the reply body is not read.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

public class CreateFavoriteProductDao extends TradeDao {

    public CreateFavoriteProductDao(int productId, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.createFavoriteProduct, Request.Method.POST, delegate);

        this.formParams.put("productId", productId);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
