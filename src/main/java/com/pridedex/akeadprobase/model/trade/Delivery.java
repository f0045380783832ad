/*
 * Builds a delivery document from JSON. Document's constructor parses first, then this class sets
 * the type to Delivery and reads the key, number, date, total and remaining amounts, and currency
 * code. A parsing JSONException is printed, and every field after the failing one keeps its
 * earlier value.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Delivery extends Document implements Serializable
{
    public Delivery(JSONObject jsonObject)
    {
        // Runs before the assignments below, so any values Document sets for these same fields are
        // overwritten.
        super(jsonObject);

        type = Constants.DocumentType.Delivery;

        try
        {
            universalKey = Method.getString(jsonObject, "universalKey");
            number = Method.getString(jsonObject, "number");
            // The date text is parsed with the web service's date format from Constants.
            date = Method.createDate(Method.getString(jsonObject, "date"), Constants.webServiceDateFormat);
            totalAmount = Method.getDouble(jsonObject, "totalAmount");
            remainingAmount = Method.getDouble(jsonObject, "remainingAmount");
            currencyCode = Method.getString(jsonObject, "currencyCode");
        }
        catch (JSONException e)
        {
            System.out.println("Delivery JSON Parse Error! " + e.toString());
        }
    }
}
