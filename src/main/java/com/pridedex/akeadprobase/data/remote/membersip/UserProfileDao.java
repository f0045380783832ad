/*
 * Fetches the profile with a GET to the same user-profile endpoint that UpdateUserProfileDao
 * writes with PUT, and delivers it as a UserProfile.
 */
package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.UserProfile;
import com.android.volley.Request;

import org.json.JSONObject;

public class UserProfileDao extends MembershipDao {
    public UserProfileDao(DaoDelegate delegate) {
        super(Constants.ApiMethod.userProfile, Request.Method.GET, delegate);
    }
    /**
     * The response is cast to JSONObject and wrapped in a UserProfile before the success call.
     */
    @Override
    protected void onAfterSuccessRequest(Object response) {
        UserProfile userProfile = new UserProfile((JSONObject) response);
        super.onAfterSuccessRequest(userProfile);
    }
}
