/*
 * Sends a DELETE request with no parameters to disconnect from a wholesaler. On success it ignores
 * the reply and calls the base success hook with no result.
 */
package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.android.volley.Request;

public class DisconnectFromWholesalerDao extends WholesalerDao {
    public DisconnectFromWholesalerDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.disconnectFromWholesaler, Request.Method.DELETE, delegate);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
