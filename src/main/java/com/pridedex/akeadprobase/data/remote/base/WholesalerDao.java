/*
 * Gives wholesaler-related Dao subclasses a helper that turns a JSON array into a list of
 * UserWholesaler objects, one per element in array order.
 */
package com.pridedex.akeadprobase.data.remote.base;

import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.wholesaler.UserWholesaler;
import com.pridedex.akeadprobase.util.Enum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class WholesalerDao extends Dao {

    public WholesalerDao(String endPoint, int method, DaoDelegate delegate) {
        super(endPoint, method, delegate);
    }

    /**
     * Unlike the trade parsers, the error message is fixed text without the exception details. On
     * failure the method reports it and returns null, not a partial list.
     */
    protected List<UserWholesaler> parseUserWholesalerList(JSONArray jsonArray) {
        try {
            List<UserWholesaler> wholesalerList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                wholesalerList.add(new UserWholesaler(jsonArray.getJSONObject(i)));
            }
            return wholesalerList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, "Wholesaler list JSON Parse Error!"));
            return null;
        }
    }

}
