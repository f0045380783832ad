/*
 * Parses one user-to-wholesaler record from JSON: its id and status, plus the nested wholesaler
 * and client objects, each built by its own constructor.
 */
package com.pridedex.akeadprobase.model.wholesaler;

import android.util.Log;

import com.pridedex.akeadprobase.model.membership.Client;
import com.pridedex.akeadprobase.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWholesaler {

    public int id;


    public int status;


    public Client client;


    public Wholesaler wholesaler;


    public UserWholesaler(JSONObject json) {

        try {

            id = Method.getInt(json, "id");
            status = Method.getInt(json, "status");
            // The wholesaler is read before the client, so a JSONException while fetching the
            // wholesaler object leaves client null; the error is only logged.
            wholesaler = new Wholesaler(Method.getJsonObject(json, "wholesaler"));
            client = new Client(Method.getJsonObject(json, "client"));

        } catch (JSONException ext) {

            Log.e("UserWholesaler Parse", ext.toString());
        }
    }
}
