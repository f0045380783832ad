/*
 * Sends a GET request that applies to a wholesaler, passing the wholesaler's dataFolderName as the
 * wholesalerId URL parameter.
 */
package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.android.volley.Request;

public class ApplyToWholesalerDao extends WholesalerDao {
    public ApplyToWholesalerDao(Dao.DaoDelegate delegate, Wholesaler wholesaler) {
        super(Constants.ApiMethod.applyToWholesaler, Request.Method.GET, delegate);
        urlParams.put("wholesalerId", wholesaler.dataFolderName);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        // The reply is dropped, and the no-argument base hook is called, so no parsed result is
        // passed on.
        super.onAfterSuccessRequest();
    }
}
