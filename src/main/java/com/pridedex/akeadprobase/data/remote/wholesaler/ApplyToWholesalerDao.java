package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;

public class ApplyToWholesalerDao extends WholesalerDao {
    /**
     * Sends the wholesaler's dataFolderName, not a numeric id, as the wholesalerId URL parameter.
     */
    public ApplyToWholesalerDao(Dao.DaoDelegate delegate, Wholesaler wholesaler) {
        super("wholesaler/applyToWholesaler", 0, delegate);
        urlParams.put("wholesalerId", wholesaler.dataFolderName);
    }

    /**
     * The response body is ignored; success is reported with no payload.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
