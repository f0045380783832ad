/*
 * An Image tied to a product, with a sort number. It declares its own updateDate, which hides
 * Image.updateDate. Both constructors set the two fields to the same value: the JSON one parses
 * the same key with the same format as Image. Code reading updateDate through an Image reference
 * sees the base field.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ProductImage extends Image implements Serializable {
    public int productId;
    public int sortNo;
    public Date updateDate;

    public ProductImage(int productId, String url, int sortNo, Date updateDate, String smallThumbnailUrl, String mediumThumbnailUrl, String largeThumbnailUrl) {
        super(url, updateDate, smallThumbnailUrl, mediumThumbnailUrl, largeThumbnailUrl);
        this.productId = productId;
        this.sortNo = sortNo;
        this.updateDate = updateDate;
    }

    public ProductImage(JSONObject jsonObject) {
        super(jsonObject);
        try {
            this.productId = Method.getInt(jsonObject, "productId");
            this.sortNo = Method.getInt(jsonObject, "sortNo");
            this.updateDate = Method.createDate(Method.getString(jsonObject, "updateDate"), Constants.webServiceDateTimeFormat);
        } catch (Exception e) {
            System.out.println("ProductImage JSON Parse Error! " + e.toString());
        }
    }
}
