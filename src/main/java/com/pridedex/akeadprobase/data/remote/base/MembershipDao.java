/*
 * Adds token parsing to Dao for subclasses whose responses carry an access_token.
 */
package com.pridedex.akeadprobase.data.remote.base;

import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.util.Enum.ErrorType;

import org.json.JSONObject;

public abstract class MembershipDao extends Dao {

    public MembershipDao(String apiMethod, int requestMethod, DaoDelegate delegate) {
        super(apiMethod, requestMethod, delegate);
    }

    /**
     * A missing or unreadable access_token sends a Client_ParseError to the delegate and then
     * returns null.
     */
    protected String parseToken(JSONObject response) {
        String token = null;

        try {
            token = response.getString("access_token");
        } catch (Exception e) {
            onAfterFailedRequest(new Error(ErrorType.Client_ParseError, "Token JSON Parse Error!"));
        }

        return token;
    }
}
