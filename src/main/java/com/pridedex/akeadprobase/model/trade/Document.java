/*
 * Holds a trade document parsed from a JSON object. The constructor reads only id and fileUrl, so
 * subclasses such as Invoice must fill the remaining fields themselves. A parse error is printed
 * and leaves fields at their Java defaults.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Document implements Serializable {
	public int id;
	public String fileUrl;

	public String universalKey;
	public String number;
	public String currencyCode;
	public Date date;
	public double totalAmount;
    public double remainingAmount;
    public String type;

    public Document(JSONObject jsonObject) {
        try{
            this.id = Method.getInt(jsonObject, "id");
            this.fileUrl = Method.getString(jsonObject, "fileUrl");
        }
        catch (JSONException e) {System.out.println("Document JSON Parse Error! " + e.toString());}
    }


    /**
     * Maps EUR, USD and TL to their symbols and returns any other code unchanged, so "GBP" stays
     * "GBP". currencyCode must be non-null before this is called.
     */
    public String getCurrencySymbol() {
        String currencySymbol = "";
        if (currencyCode.equals("EUR"))
            currencySymbol = "€";
        else if (currencyCode.equals("USD"))
            currencySymbol = "$";
        else if (currencyCode.equals("TL"))
            currencySymbol = "₺";
        else
            currencySymbol = currencyCode;
        return currencySymbol;
    }
}
