package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;

public class DisconnectFromWholesalerDao extends WholesalerDao {
    /**
     * Sends no parameters.
     */
    public DisconnectFromWholesalerDao(Dao.DaoDelegate delegate) {
        super("wholesaler/disconnectFromWholesaler", 3, delegate);
    }

    /**
     * The response body is ignored; only success is reported.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
