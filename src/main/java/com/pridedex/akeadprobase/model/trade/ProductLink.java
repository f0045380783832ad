/*
 * Describes a link from a main product to another product, with a pricing rule, a target quantity
 * and unit, and an order number, built either from values or from a JSON object. The linked
 * Product is loaded lazily from ProApplication.dbHelper and cached. Pricing flows from
 * getCurrentPriceValue, which picks either the stored price or the linked product's sale price,
 * into getCurrentMainUnitPriceValue, which divides by the packaging quantity when the target unit
 * is the package unit.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.util.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLink {

    public int mainProductId;

    public int linkedProductId;
    /**
     * Cache for getLinkedProduct, reloaded whenever it is missing or its id no longer matches
     * linkedProductId, so reassigning linkedProductId takes effect on the next read.
     */
    private Product linkedProduct;


    public int type;


    public int priceType;


    public double priceWithoutTax;


    public double priceWithTax;


    public double referenceQuantity;


    public double targetQuantity;


    public String targetUnit;

    public int orderNo;


    /**
     * The quantity and unit parameters fill targetQuantity and targetUnit.
     */
    public ProductLink(int mainProductId, int linkedProductId, int type, int priceType, double priceWithoutTax, double priceWithTax, double referenceQuantity, double quantity, String unit, int orderNo) {

        this.mainProductId = mainProductId;
        this.linkedProductId = linkedProductId;
        this.type = type;
        this.priceType = priceType;
        this.priceWithoutTax = priceWithoutTax;
        this.priceWithTax = priceWithTax;
        this.referenceQuantity = referenceQuantity;
        this.targetQuantity = quantity;
        this.targetUnit = unit;
        this.orderNo = orderNo;
    }

    /**
     * If a read throws, the error is printed and the fields after it keep their defaults (0, 0.0
     * or null), so the object is still built.
     */
    public ProductLink(JSONObject json) {

        try {

            this.mainProductId = Method.getInt(json, "mainProductId");
            this.linkedProductId = Method.getInt(json, "linkedProductId");
            this.type = Method.getInt(json, "type");
            this.priceType = Method.getInt(json, "priceType");
            this.priceWithoutTax = Method.getDouble(json, "priceWithoutTax");
            this.priceWithTax = Method.getDouble(json, "priceWithTax");
            this.referenceQuantity = Method.getDouble(json, "referenceQuantity");
            this.targetQuantity = Method.getDouble(json, "targetQuantity");
            this.targetUnit = Method.getString(json, "targetUnit");
            this.orderNo = Method.getInt(json, "orderNo");

        } catch (JSONException e) {

            System.out.println("ProductLink JSON Parse Error! " + e.toString());
        }
    }

    public Product getLinkedProduct() {

        if (linkedProduct == null || linkedProduct.id != linkedProductId)
            linkedProduct = ProApplication.dbHelper.getProduct(linkedProductId);

        return linkedProduct;
    }

    public double getCurrentMainUnitPriceValue() {

        if (isPackageUnitSet()) {

            double packageQuantity = getLinkedProduct().getPackagingQuantity();
            Wholesaler wholesaler = ProApplication.userProfile.currentWholesaler;

            // Example: a package price of 12.0 with a packaging quantity of 6 gives 2.0 per main
            // unit, formatted to the current wholesaler's priceDecimalLimit.
            return Method.formatDoubleAsDouble(getCurrentPriceValue() / packageQuantity, wholesaler.settings.priceDecimalLimit);
        }

        return getCurrentPriceValue();
    }

    public boolean isPackageUnitSet() {

        // True only when the linked product has a package unit and targetUnit equals it exactly,
        // case included.
        return getLinkedProduct().hasPackageUnit() && targetUnit.equals(getLinkedProduct().packageUnit);
    }

    public boolean isMainUnitSet() {

        return targetUnit.equals(getLinkedProduct().unit);
    }

    public double getCurrentPriceValue() {

        // 1: fixed price stored on the link, 2: sale price of the linked product's main unit
        if (priceType == Constants.ProductLinkPriceType.customizedPrice) {

            return priceWithoutTax;
        }
        else if (priceType == Constants.ProductLinkPriceType.standardPrice) {

            // Looks up the sale price for the linked product's main unit at quantity 1.0 and uses
            // its value without tax.
            Price wholesalePrice = getLinkedProduct().getSalePrice(getLinkedProduct().unit, 1.0);

            if (wholesalePrice != null) {

                return wholesalePrice.valueWithoutTax;
            }
        }

        // Reached for any other priceType, or when no sale price is found, so callers get 0 rather
        // than an error.
        return 0;
    }
}
