/*
 * Holds a campaign's key, code, name and color strings, built either directly or from a JSON
 * object. It is Serializable, so it can be passed as a single value. A JSONException during
 * parsing is printed to standard output, and every field after the failing one stays null.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Serializable
{
    public String universalKey;
    public String code;
    public String name;
    public String color;

    public Campaign(String universalKey, String code, String name, String color)
    {
        this.universalKey = universalKey;
        this.code = code;
        this.name = name;
        this.color = color;
    }

    public Campaign(JSONObject jsonObject)
    {
        try
        {
            universalKey = Method.getString(jsonObject, "universalKey");
            code = Method.getString(jsonObject, "code");
            name = Method.getString(jsonObject, "name");
            color = Method.getString(jsonObject, "color");
        }
        catch (JSONException e)
        {
            System.out.println("Campaign JSON Parse Error! " + e.toString());
        }
    }
}
