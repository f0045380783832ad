/*
 * Builds a client record from a JSON object, reading each field through the Method helpers. A
 * JSONException is logged instead of thrown, so any field after the one that fails keeps its Java
 * default (0 or null).
 */
package com.pridedex.akeadprobase.model.membership;

import android.util.Log;

import com.pridedex.akeadprobase.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class Client
{
    public int id;
    public int paymentConditionId;
    public String name;
    public String universalKey;
    public double defaultDiscountCoefficient;

    public Client(JSONObject jsonObject)
    {
        try
        {
            id = Method.getInt(jsonObject, "id");
            paymentConditionId = Method.getInt(jsonObject, "paymentConditionId");
            name = Method.getString(jsonObject, "name");
            universalKey = Method.getString(jsonObject, "universalKey");
            // Basket treats this value as a fraction: 0.15 means a 15% discount, and
            // getDiscountRate multiplies it by 100.
            defaultDiscountCoefficient = Method.getDouble(jsonObject, "defaultDiscountCoefficient");
        }
        catch (JSONException e)
        {
            Log.e("Client Parse", e.toString());
        }
    }
}
