/*
 * Holds one order line read from JSON: product id, name and key, price without tax, tax rate,
 * quantity, packaging quantity and unit. Unlike DocumentItem it has no id or discount rate. The
 * matching Product is loaded on demand from ProApplication.dbHelper.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem implements Serializable {
	public int productId;
	public String productName;
    public String productUniversalKey;
    public double priceWithoutTax;
    public double taxRate;
    public int quantity;
    public int packagingQuantity;
    public String unit;
	
	private Product product;
	
	
	/**
	 * A JSONException is printed. Fields from the failing key onward keep their defaults.
	 */
	public OrderItem(JSONObject jsonObject){
        try {
            this.productId = Method.getInt(jsonObject,"productId");
            this.productName = Method.getString(jsonObject,"productName");
            this.productUniversalKey = Method.getString(jsonObject,"productUniversalKey");
            this.priceWithoutTax = Method.getDouble(jsonObject,"priceWithoutTax");
            this.taxRate = Method.getDouble(jsonObject,"taxRate");
            this.quantity = Method.getInt(jsonObject,"quantity");
            this.packagingQuantity = Method.getInt(jsonObject,"packagingQuantity");
            this.unit = Method.getString(jsonObject, "unit");
        } catch (JSONException e) {
            System.out.println("OrderItem JSON Parse Error! " + e.toString());
        }
    }
	
    /**
     * Queries dbHelper by productId on first use and keeps the result. While the lookup returns
     * null, every call queries again.
     */
    public Product getProduct() {
        if (product == null)
            product = ProApplication.dbHelper.getProduct(productId);
        return product;
    }

}
