/*
 * Places an order from a Basket with a POST call. The constructor turns each basket item into a
 * JSON object, gathers them in a JSON array, and then adds the basket totals, discount and note as
 * form parameters. On success the reply is ignored and the base handler gets no payload.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Basket;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderDao extends TradeDao {

    public CreateOrderDao(Basket basket, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.createOrder, Request.Method.POST, delegate);

        // An empty basket still gives an empty array, so the order is sent with no lines.
        JSONArray basketItems = new JSONArray();
        for(BasketItem item : basket.basketItems) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("productId", item.productId);
                parameters.put("lineType", item.lineType);
                parameters.put("linkGroupId", item.linkDetail);
                parameters.put("priceWithoutTax", item.getPriceValueForEdibox());
                parameters.put("quantity", item.getQuantity());
                parameters.put("totalPriceValue", item.getTotalPriceValue());
                // Items with mainBasketItemId above zero take the unit from their product; the
                // rest use the item's own unit, so mainBasketItemId 0 goes to getUnit().
                if (item.mainBasketItemId > 0) {
                    parameters.put("unit", item.getProduct().unit);
                }else{
                    parameters.put("unit", item.getUnit());
                }
                // When the product has no tax, the rate is sent as the string "0"; otherwise the
                // tax's rate value is sent.
                parameters.put("taxRate", (null == item.getProduct().getTax()) ? "0" : item.getProduct().getTax().rate);
                parameters.put("productUniversalKey", item.getProduct().universalKey);
                parameters.put("productName", item.getProduct().name);
                parameters.put("discountRate", item.discountRateForSetProductLink);
                parameters.put("packagingQuantity", item.getProduct().getPackagingQuantity());
                parameters.put("campaignCode", item.getProduct().campaignCode);
                basketItems.put(parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The totals come from the basket itself, not from the JSON objects built in the loop.
        this.formParams.put("basketItems", basketItems);
        this.formParams.put("total", basket.getTotal());
        this.formParams.put("totalWithTax", basket.getTotalWithTax());
        this.formParams.put("totalTax", basket.getTotalTax());
        this.formParams.put("discountRate", basket.getDiscountRate());
        this.formParams.put("note", basket.note);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
