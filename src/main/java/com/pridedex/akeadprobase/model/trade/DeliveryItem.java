/*
 * A delivery line whose fields DocumentItem parses from JSON. It adds a Product that is loaded by
 * productId from the database helper on first use and cached once found.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryItem extends DocumentItem implements Serializable
{
    private Product product;

    public DeliveryItem(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public Product getProduct()
    {
        if (product == null)
        {
            product = ProApplication.dbHelper.getProduct(productId);
        }
        return product;
    }
}
