/*
 * Posts a new account's identity, contact, company and device fields as form parameters. The token
 * parsed from the JSON reply is then passed to the success handler.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.RegisterAttempt;
import com.android.volley.Request;

import org.json.JSONObject;

public class RegisterDao extends MembershipDao {
    public RegisterDao(RegisterAttempt registerAttempt, DaoDelegate delegate) {
        super(Constants.ApiMethod.register, Request.Method.POST, delegate);
        // As in LoginDao, requiresToken is false, so this request does not depend on an existing
        // token.
        requiresToken = false;
        formParams.put("email", registerAttempt.email);
        formParams.put("username", registerAttempt.username);
        formParams.put("password", registerAttempt.password);
        formParams.put("name", registerAttempt.name);
        formParams.put("last_name", registerAttempt.lastName);
        formParams.put("phone_number", registerAttempt.phoneNumber);
        formParams.put("tax_number", registerAttempt.taxNumber);
        formParams.put("company_name", registerAttempt.companyName);
        formParams.put("device_universal_id", registerAttempt.deviceUniversalId);
        formParams.put("device_name", registerAttempt.deviceName);
        formParams.put("device_type", registerAttempt.deviceType);
    }

    /**
     * The response must be a JSONObject for the cast; the result of parseToken is what the success
     * handler receives.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(super.parseToken((JSONObject) response));
    }
}
