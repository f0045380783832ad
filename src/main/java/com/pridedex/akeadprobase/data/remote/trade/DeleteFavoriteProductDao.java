/*
 * Sends a DELETE that removes a product from the favorites; the id goes into the URL parameters as
 * a string, so 42 becomes "42", and success is reported without a payload.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

public class DeleteFavoriteProductDao extends TradeDao {

    public DeleteFavoriteProductDao(int productId, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.deleteFavoriteProduct, Request.Method.DELETE, delegate);

        this.urlParams.put("productId", Integer.toString(productId));
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
