/*
 * A document line whose Product is looked up through ProApplication.dbHelper by productId on the
 * first getProduct call and then cached. A null result is not kept, so the lookup repeats on the
 * next call.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class InvoiceItem extends DocumentItem implements Serializable {
	private Product product;

    public InvoiceItem(JSONObject jsonObject) {
        super(jsonObject);
    }
    public Product getProduct() {
        if (product == null)
            product = ProApplication.dbHelper.getProduct(productId);
        return product;
    }
}
