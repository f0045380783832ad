/*
 * Describes one price entry for a product: type, value type, unit, values with and without tax,
 * minimum quantity, offer code, payment condition and a start and end date. Instances come from
 * explicit values or from JSON. Product.getSalePrice may overwrite valueWithTax, valueWithoutTax
 * and unit on an instance when it converts between base unit and package unit.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Price implements Serializable {
	public int id, productId;
	/**
	 * Cache for getProduct; null until the first successful lookup.
	 */
	private Product product = null;
	public String type, valueType, unit;
	public double valueWithoutTax, valueWithTax, minQuantity;
	public Date startDate, endDate;
	public String offerCode;
	public int paymentConditionId;
	
	/**
	 * The parameter order differs from the field order: offerCode comes before minQuantity and
	 * paymentConditionId, and the two dates come last.
	 */
	public Price(int id, int productId, String type, String valueType,String unit, double valueWithoutTax, double valueWithTax,String offerCode, double minQuantity, int paymentConditionId, Date startDate, Date endDate) {
		this.id = id;
        this.productId = productId;
        this.type = type;
		this.valueType = valueType;
		this.unit = unit;
		this.valueWithoutTax = valueWithoutTax;
		this.valueWithTax = valueWithTax;
		this.offerCode = offerCode;
		this.minQuantity = minQuantity;
		this.paymentConditionId = paymentConditionId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Catches any Exception, including date parse failures, prints it, and keeps the fields read
	 * so far. startDate and endDate use the date-only format.
	 */
	public Price(JSONObject jsonObject) {
		try {
			this.id = Method.getInt(jsonObject, "id");
            this.productId = Method.getInt(jsonObject, "productId");
            this.type = Method.getString(jsonObject, "type");
			this.valueType = Method.getString(jsonObject, "valueType");
			this.unit = Method.getString(jsonObject, "unit");
			this.valueWithoutTax = Method.getDouble(jsonObject, "valueWithoutTax");
			this.valueWithTax = Method.getDouble(jsonObject, "valueWithTax");
			this.offerCode = Method.getString(jsonObject, "offerCode");
			this.minQuantity = Method.getDouble(jsonObject, "minQuantity");
			this.paymentConditionId = Method.getInt(jsonObject, "paymentConditionId");
			this.startDate =  Method.createDate(Method.getString(jsonObject, "startDate"), Constants.webServiceDateFormat);
			this.endDate =  Method.createDate(Method.getString(jsonObject, "endDate"), Constants.webServiceDateFormat);
		} catch (Exception e) {
			System.out.println("Price JSON Parse Error! " + e.toString());
		}
	}

    /**
     * Looks up the product by productId on first call and caches any non-null result.
     */
    public Product getProduct() {
        if (product == null)
            product = ProApplication.dbHelper.getProduct(productId);
        return product;
    }
}
