/*
 * Sends the edited profile fields as form parameters in a PUT to the user-profile endpoint, and
 * returns the server's updated profile as a new UserProfile.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.UserProfile;
import com.android.volley.Request;

import org.json.JSONObject;

public class UpdateUserProfileDao extends MembershipDao {
    public UpdateUserProfileDao(UserProfile model, DaoDelegate delegate) {
        super(Constants.ApiMethod.userProfile, Request.Method.PUT, delegate);
        formParams.put("email", model.email);
        formParams.put("name", model.name);
        formParams.put("last_name", model.lastName);
        formParams.put("phone_number", model.phoneNumber);
        formParams.put("tax_number", model.taxNumber);
        formParams.put("company_name", model.companyName);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        // Only a JSONObject response is turned into a UserProfile; any other response type leads
        // to no success call at all.
        if (response instanceof JSONObject) {
            UserProfile userProfile = new UserProfile((JSONObject) response);
            super.onAfterSuccessRequest(userProfile);
        }
    }
}
