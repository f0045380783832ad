/*
 * Holds a user's contact and company details, plus the current client and current wholesaler. The
 * profile is built either from plain values or from a JSON object. Basket and BasketItem read
 * rounding and price settings through the currentWholesaler of the profile stored in
 * ProApplication, so pricing needs a profile with a wholesaler set.
 */
package com.pridedex.akeadprobase.model.membership;

import android.util.Log;

import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile
{
    public String username;
    public String email;
    public String name;
    public String lastName;
    public String phoneNumber;
    public String taxNumber;
    public String companyName;
    public Client currentClient;
    public Wholesaler currentWholesaler;

    public UserProfile(String email, String username, String name, String lastName, String phoneNumber, String taxNumber, String companyName, Client currentClient, Wholesaler currentWholesaler)
    {
        this.email = email;
        this.username = username;
        this.name = name;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.taxNumber = taxNumber;
        this.companyName = companyName;
        this.currentClient = currentClient;
        this.currentWholesaler = currentWholesaler;
    }

    /**
     * Parses fields in order. When a JSONException occurs, it is logged, and every field after the
     * failing one stays null.
     */
    public UserProfile(JSONObject jsonObject)
    {
        try
        {
            email = Method.getString(jsonObject, "email");
            username = Method.getString(jsonObject, "username");
            name = Method.getString(jsonObject, "name");
            lastName = Method.getString(jsonObject, "lastName");
            phoneNumber = Method.getString(jsonObject, "phoneNumber");
            taxNumber = Method.getString(jsonObject, "taxNumber");
            companyName = Method.getString(jsonObject, "companyName");
            // Unlike the wholesaler below, the client is built without checking whether
            // currentClient is present.
            currentClient = new Client(Method.getJsonObject(jsonObject, "currentClient"));
            // currentWholesaler stays null when the JSON has no such object. Basket totals then
            // fail, because they dereference currentWholesaler.settings.
            if (Method.getJsonObject(jsonObject, "currentWholesaler") != null)
            {
                currentWholesaler = new Wholesaler(Method.getJsonObject(jsonObject, "currentWholesaler"));
            }
        }
        catch (JSONException e)
        {
            Log.e("UserProfile Parse", e.toString());
        }
    }
}
