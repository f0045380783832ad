/*
 * Reads a wholesaler's display, stock, unit and price settings from one JSON object. The currency
 * is parsed first from its code, so a code that Currency.getInstance rejects skips every other
 * setting, leaving them false or 0. Both that failure and JSON read errors are only logged.
 */
package com.pridedex.akeadprobase.model.wholesaler;

import android.util.Log;

import com.pridedex.akeadprobase.util.Method;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class WholesalerSettings {

    public Currency currency;


    public int productListBasketButtonBehaviour;


    public boolean displayAllProducts;


    public boolean basedOnUnitPrice;


    public boolean displayPrices;


    public boolean displayStocklessProducts;


    public boolean sellStocklessProducts;


    public boolean displayPricelessProducts;


    public int stockDisplayMethod;


    public int unitBehaviour;


    /**
     * Decimal places that ProductLink uses when it rounds a per-unit price derived from a package
     * price.
     */
    public int priceDecimalLimit;


    public int priceRoundingDecimalCount;


    public WholesalerSettings(JSONObject json) {

        try {

            // Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code
            // and NullPointerException for null; both fall to the second catch.
            currency = Currency.getInstance(Method.getString(json, "currencyCode"));
            displayStocklessProducts = Method.getBoolean(json, "displayStocklessProducts");
            sellStocklessProducts = Method.getBoolean(json, "sellStocklessProducts");
            stockDisplayMethod = Method.getInt(json, "stockDisplayMethod");
            unitBehaviour = Method.getInt(json, "unitBehaviour");

            displayPricelessProducts = Method.getBoolean(json, "displayPricelessProducts");
            displayPrices = Method.getBoolean(json, "displayPrices");
            productListBasketButtonBehaviour = Method.getInt(json, "productListBasketButtonBehaviour");
            displayAllProducts = Method.getBoolean(json, "displayAllProducts");
            basedOnUnitPrice = Method.getBoolean(json, "basedOnUnitPrice");

            priceDecimalLimit = Method.getInt(json, "priceDecimalLimit");
            priceRoundingDecimalCount = Method.getInt(json, "priceRoundingDecimalCount");

        } catch (JSONException ext) {

            // JSONException is caught first, so read errors and currency errors are logged under
            // separate tags.
            Log.e("Wholesaler Parse", ext.toString());
        } catch (Exception ext) {

            Log.e("Currency Parse", ext.toString());
        }
    }
}
