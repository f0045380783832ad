package com.pridedex.akeadprobase.data.remote.membersip;

import com.pridedex.akeadprobase.data.remote.base.Dao;

/**
 * This extends Dao directly rather than MembershipDao.
 */
public class LogoutDao extends Dao {

    public LogoutDao(DaoDelegate delegate) {
        super("membership/logout", 3, delegate);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        // The response body is ignored; only success is signalled.
        super.onAfterSuccessRequest();
    }
}
