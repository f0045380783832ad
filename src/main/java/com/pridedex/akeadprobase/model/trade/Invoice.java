/*
 * Extends Document with customer code, customer name and expiry date, and fills the inherited
 * fields that the Document constructor leaves unset. super reads id and fileUrl first, then this
 * constructor reads the rest. Both expiryDate and date use the date-only web service format.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Invoice extends Document implements Serializable {
	public String customerCode;
	public String customerName;
	public Date expiryDate;

    public Invoice(JSONObject jsonObject) {
        super(jsonObject);
        // This has its own JSONException handler, separate from the one in Document. A failure in
        // the base part therefore does not stop these reads. Fields after a failing key stay at
        // their defaults.
        try{
            this.customerCode = Method.getString(jsonObject, "customerCode");
            this.customerName = Method.getString(jsonObject, "customerName");
            this.expiryDate = Method.createDate(Method.getString(jsonObject, "expiryDate"), Constants.webServiceDateFormat);
            this.universalKey = Method.getString(jsonObject, "universalKey");
            this.number = Method.getString(jsonObject, "number");
            this.date = Method.createDate(Method.getString(jsonObject, "date"), Constants.webServiceDateFormat);
            this.totalAmount = Method.getDouble(jsonObject, "totalAmount");
            this.remainingAmount = Method.getDouble(jsonObject, "remainingAmount");
            this.currencyCode = Method.getString(jsonObject, "currencyCode");
            this.type = Method.getString(jsonObject, "type");
        }
        catch (JSONException e) {System.out.println("Invoice JSON Parse Error! " + e.toString());}
    }
}
