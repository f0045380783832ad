package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

/**
 * Must stay true, since the success handler casts the response to JSONArray.
 */
public class BarcodesDao extends TradeDao {

    public BarcodesDao(Dao.DaoDelegate delegate) {
        super("trade/barcodes", 0, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseBarcodeList((JSONArray) response));
    }
}
