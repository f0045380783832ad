/*
 * Fetches the lines of one delivery with a GET call; on success the JSON array reply is parsed by
 * parseDeliveryItemList and the result is passed to the base handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Delivery;
import com.android.volley.Request;

import org.json.JSONArray;

public class DeliveryItemsDao extends TradeDao {

    public DeliveryItemsDao(Delivery delivery, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.deliveryItems, Request.Method.GET, delegate);

        // The id is read once, at construction, so later changes to the Delivery do not alter this
        // request.
        this.urlParams.put("deliveryId", Integer.toString(delivery.id));
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseDeliveryItemList((JSONArray) response));
    }
}
