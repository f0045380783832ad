/*
 * Links a product id to a client id, built from the two ids or from JSON. The JSON constructor
 * uses strict JSONObject.getInt, so a missing key throws; the exception is caught and printed, and
 * the unread id stays zero. Neither constructor sets id.
 */
package com.pridedex.akeadprobase.model.trade;

import java.io.Serializable;

import org.json.JSONObject;

public class FavoriteProduct implements Serializable {
	public int id;
	public int productId;
	public int clientId;

	public FavoriteProduct(int productId, int clientId) {
		this.productId = productId;
		this.clientId = clientId;
	}

    public FavoriteProduct(JSONObject jsonObject) {
		        try {
		            this.productId = jsonObject.getInt("productId");
		            this.clientId = jsonObject.getInt("clientId");
		        } catch (Exception e) {
		            System.out.println("FavoriteProduct JSON Parse Error! " + e.toString());
		        }
	}

}
