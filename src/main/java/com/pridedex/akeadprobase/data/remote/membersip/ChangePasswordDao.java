/*
 * Sends the current and new password as form parameters in a PUT to the change-password endpoint,
 * and reports success without a payload.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.ChangePasswordAttempt;
import com.android.volley.Request;

public class ChangePasswordDao extends MembershipDao {
    public ChangePasswordDao(ChangePasswordAttempt model, DaoDelegate delegate) {
        super(Constants.ApiMethod.changePassword, Request.Method.PUT, delegate);
        formParams.put("current_password", model.currentPassword);
        formParams.put("new_password", model.newPassword);
    }
    /**
     * The response body is ignored; the no-argument success call only signals completion.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
