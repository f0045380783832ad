/*
 * Sends the email as a URL parameter in a GET to the renew-password-mail endpoint, and reports
 * plain success without using the response body.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.android.volley.Request;

public class RenewPasswordMailDao extends Dao {
    public RenewPasswordMailDao(String email, DaoDelegate delegate) {
        super(Constants.ApiMethod.renewPasswordMail, Request.Method.GET, delegate);
        urlParams.put("email", email);
    }
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
