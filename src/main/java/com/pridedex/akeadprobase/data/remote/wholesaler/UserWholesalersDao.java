/*
 * Fetches user-wholesaler links with a GET request. One constructor sends no parameters; the other
 * adds a wholesaler's dataFolderName as wholesalerId. Both constructors mark the reply as a JSON
 * array, and the base class's list parser then turns it into user-wholesaler objects.
 */
package com.pridedex.akeadprobase.data.remote.wholesaler;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.WholesalerDao;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.android.volley.Request;

import org.json.JSONArray;

public class UserWholesalersDao extends WholesalerDao {
    public UserWholesalersDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.userWholesalers, Request.Method.GET, delegate);
        // Both constructors must set this flag, because onAfterSuccessRequest casts the reply to
        // JSONArray.
        returnsJsonArray = true;
    }

    public UserWholesalersDao(Dao.DaoDelegate delegate, Wholesaler wholesaler) {
        super(Constants.ApiMethod.userWholesalers, Request.Method.GET, delegate);
        urlParams.put("wholesalerId", wholesaler.dataFolderName);
        returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(super.parseUserWholesalerList((JSONArray) response));
    }
}
