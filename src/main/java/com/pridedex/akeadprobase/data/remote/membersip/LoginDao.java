/*
 * Posts the login credentials and device identity fields as form parameters, then hands the token
 * parsed from the JSON response to the success handler.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.LoginAttempt;
import com.android.volley.Request;

import org.json.JSONObject;

public class LoginDao extends MembershipDao {

    public LoginDao(LoginAttempt model, DaoDelegate delegate) {
        super(Constants.ApiMethod.login, Request.Method.POST, delegate);
        // Set to false so this request does not demand a token, since it is the request that
        // yields one.
        requiresToken = false;
        formParams.put("username", model.username);
        formParams.put("password", model.password);
        formParams.put("device_universal_id", model.deviceUniversalId);
        formParams.put("device_name", model.deviceName);
        formParams.put("device_type", model.deviceType);
    }

    /**
     * Casts the response to JSONObject and passes whatever parseToken returns on to the success
     * handler.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(super.parseToken((JSONObject) response));
    }

}
