package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class DeliveriesForCustomerDao extends TradeDao {

    public DeliveriesForCustomerDao(Dao.DaoDelegate delegate) {
        super("trade/deliveriesForCustomer", 0, delegate);

        // Must stay true, because the success handler casts the response to JSONArray before
        // parsing deliveries.
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseDeliveryList((JSONArray) response));
    }
}
