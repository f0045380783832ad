package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.data.remote.base.MembershipDao;
import com.pridedex.akeadprobase.model.membership.UserProfile;

import org.json.JSONObject;

public class UserProfileDao extends MembershipDao {
    public UserProfileDao(DaoDelegate delegate) {
        super("membership/userProfile", 0, delegate);
    }
    @Override
    protected void onAfterSuccessRequest(Object response) {
        // The cast is unconditional, unlike in UpdateUserProfileDao. A different response type
        // throws ClassCastException.
        UserProfile userProfile = new UserProfile((JSONObject) response);
        super.onAfterSuccessRequest(userProfile);
    }
}
