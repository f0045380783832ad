/*
 * POSTs a connect request for a user-wholesaler link. On success it turns the JSON object reply
 * into a UserWholesaler and passes it to the base success handling.
 */
package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.pridedex.akeadprobase.model.wholesaler.UserWholesaler;
import com.android.volley.Request;

import org.json.JSONObject;

public class ConnectToWholesalerDao extends WholesalerDao
{
    public ConnectToWholesalerDao(UserWholesaler wholesaler, Dao.DaoDelegate delegate)
    {
        super(Constants.ApiMethod.connectToWholesaler, Request.Method.POST, delegate);

        // The link id goes in the form body, while the invitation and apply requests put their
        // values in the URL.
        formParams.put("user_wholesaler_id", wholesaler.id);
    }

    @Override
    protected void onAfterSuccessRequest(Object response)
    {
        super.onAfterSuccessRequest(new UserWholesaler((JSONObject)response));
    }
}
