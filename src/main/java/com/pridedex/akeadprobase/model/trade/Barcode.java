/*
 * Links a barcode string to a product id. The matching Product is loaded from the database helper
 * on the first getProduct call and cached. A parse failure is printed, which leaves productId at 0
 * or code at null.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;

import org.json.JSONObject;

public class Barcode
{
    public int productId;
    public String code;

    private Product product = null;

    public Barcode(int productId, String code)
    {
        this.productId = productId;
        this.code = code;
    }

    public Barcode(JSONObject jsonObject)
    {
        try
        {
            productId = jsonObject.getInt("productId");
            code = jsonObject.getString("code");
        }
        catch (Exception e)
        {
            System.out.println("Barcode JSON Parse Error! " + e.toString());
        }
    }

    public Product getProduct()
    {
        if (product == null)
        {
            // Only a non-null result is cached, so a missing product is queried again on every
            // call.
            product = ProApplication.dbHelper.getProduct(productId);
        }
        return product;
    }
}
