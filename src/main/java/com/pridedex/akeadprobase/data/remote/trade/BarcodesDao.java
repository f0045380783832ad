/*
 * Requests the barcode list with a GET call; on success the reply is cast to a JSONArray, run
 * through parseBarcodeList, and the result is passed to the base class's success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class BarcodesDao extends TradeDao {

    public BarcodesDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.barcodes, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseBarcodeList((JSONArray) response));
    }
}
