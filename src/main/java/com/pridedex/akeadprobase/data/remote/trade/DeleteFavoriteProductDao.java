package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

public class DeleteFavoriteProductDao extends TradeDao {

    public DeleteFavoriteProductDao(int productId, Dao.DaoDelegate delegate) {
        super("trade/favoriteProduct", 3, delegate);

        // Unlike the create call, the product id travels in the URL, not in the form body.
        this.urlParams.put("productId", Integer.toString(productId));
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
