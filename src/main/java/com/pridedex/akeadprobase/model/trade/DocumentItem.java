/*
 * Represents one line of a document: product, price without tax, tax rate, quantity, packaging
 * quantity, unit and discount rate. It is built either from explicit values or from a JSON object.
 * The JSON path reads each key through the Method helpers in field order.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentItem {
	public int id;
	public int productId;
	public String productName;
	public String productUniversalKey;
	public double priceWithoutTax;
	public double taxRate;
	public int quantity;
	public int packagingQuantity;
	public String unit;
	public double discountRate;
	
	/**
	 * The universalKey argument is stored as productUniversalKey.
	 */
	public DocumentItem(int id, int productId, String productName,String universalKey, double priceWithoutTax, double taxRate, int quantity, int packagingQuantity, String unit, double discountRate) {
		this.id = id;
		this.productId = productId;
		this.productName = productName;
        this.productUniversalKey = universalKey;
        this.priceWithoutTax = priceWithoutTax;
		this.taxRate = taxRate;
		this.quantity = quantity;
		this.packagingQuantity = packagingQuantity;
		this.unit = unit;
		this.discountRate = discountRate;
	}
	
	/**
	 * The JSON keys match the field names. A JSONException is printed to standard output and not
	 * rethrown, so the caller gets an item in which the fields after the failing key keep their
	 * Java defaults.
	 */
	public DocumentItem(JSONObject jsonObject) {
        try{
            this.id = Method.getInt(jsonObject, "id");
            this.productId  = Method.getInt(jsonObject, "productId");
            this.productName = Method.getString(jsonObject, "productName");
            this.productUniversalKey = Method.getString(jsonObject, "productUniversalKey");
            this.priceWithoutTax = Method.getDouble(jsonObject, "priceWithoutTax");
            this.taxRate = Method.getDouble(jsonObject, "taxRate");
            this.quantity = Method.getInt(jsonObject, "quantity");
            this.packagingQuantity = Method.getInt(jsonObject, "packagingQuantity");
            this.unit = Method.getString(jsonObject, "unit");
            this.discountRate = Method.getDouble(jsonObject, "discountRate");
        }
        catch (JSONException e) {System.out.println("DocumentItem JSON Parse Error! " + e.toString());}
	}

}
