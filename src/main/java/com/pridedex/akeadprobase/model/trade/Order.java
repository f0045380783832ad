/*
 * Parses an order header and its lines from JSON. The header holds id, create date, currency,
 * status and three totals; dates use the date-only web service format. Each element of the "items"
 * array becomes an OrderItem, in array order.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {
	public int id;
	public Date createDate;
	public String currency;
	public int status;
	public double totalWithoutTax;
	public double totalWithTax;
	public double taxTotal;

	public List<OrderItem> items;

	public Order(JSONObject jsonObject) {
        try {
            this.id = Method.getInt(jsonObject, "id");
            this.createDate = Method.createDate(Method.getString(jsonObject, "createDate"), Constants.webServiceDateFormat);
            this.currency = Method.getString(jsonObject, "currency");
            this.status = Method.getInt(jsonObject, "status");
            this.totalWithoutTax = Method.getDouble(jsonObject, "totalWithoutTax");
            this.totalWithTax = Method.getDouble(jsonObject, "totalWithTax");
            this.taxTotal = Method.getDouble(jsonObject, "taxTotal");

            // The list is created before the array is read. If "items" is missing, getJSONArray
            // throws, the error is printed, and the order keeps an empty or partly filled list. If
            // an exception occurs before this line, items stays null.
            items = new ArrayList<OrderItem>();
            JSONArray orderItemsJson = jsonObject.getJSONArray("items");
            for (int i = 0; i < orderItemsJson.length(); i++)
                items.add(new OrderItem(orderItemsJson.getJSONObject(i)));
        } catch (JSONException e) {
            System.out.println("Order JSON Parse Error! " + e.toString());
        }

	}
}
