package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

public class CreateFavoriteProductDao extends TradeDao {

    public CreateFavoriteProductDao(int productId, Dao.DaoDelegate delegate) {
        super("trade/favoriteProduct", 1, delegate);

        this.formParams.put("productId", productId);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        // The response body is ignored; callers are only told that the request succeeded.
        super.onAfterSuccessRequest();
    }
}
