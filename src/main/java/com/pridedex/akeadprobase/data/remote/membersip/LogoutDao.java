/*
 * Issues a DELETE to the logout endpoint with no parameters and reports success without passing
 * any response data on.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.android.volley.Request;

public class LogoutDao extends Dao {

    public LogoutDao(DaoDelegate delegate) {
        super(Constants.ApiMethod.logout, Request.Method.DELETE, delegate);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
