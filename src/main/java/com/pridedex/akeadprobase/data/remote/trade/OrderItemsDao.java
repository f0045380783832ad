/*
 * Fetches the lines of one order with a GET call; on success the JSON array reply is parsed by
 * parseOrderItemList and the result is passed to the base handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Order;
import com.android.volley.Request;

import org.json.JSONArray;

public class OrderItemsDao extends TradeDao {

    public OrderItemsDao(Order order, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.orderItems, Request.Method.GET, delegate);

        // The id is read once, when the object is built, so later edits to the Order do not change
        // the request.
        this.urlParams.put("orderId", Integer.toString(order.id));
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseOrderItemList((JSONArray) response));
    }
}
