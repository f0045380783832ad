/*
 * Sends a PUT request that accepts a client invitation, passing the invitation code as a URL
 * parameter. On success it wraps the JSON object reply in a UserWholesaler and hands that to the
 * base success handling.
 */
package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.pridedex.akeadprobase.model.wholesaler.UserWholesaler;
import com.android.volley.Request;

import org.json.JSONObject;

public class AcceptClientInvitationDao extends WholesalerDao
{
    public AcceptClientInvitationDao(String invitationCode, Dao.DaoDelegate delegate)
    {
        super(Constants.ApiMethod.acceptClientInvitation, Request.Method.PUT, delegate);

        urlParams.put("invitationCode", invitationCode);
    }

    @Override
    protected void onAfterSuccessRequest(Object response)
    {
        // The cast requires the reply to be a JSONObject; any other reply type throws
        // ClassCastException here.
        super.onAfterSuccessRequest(new UserWholesaler((JSONObject)response));
    }
}
