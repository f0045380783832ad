package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class TaxesDao extends TradeDao {

    /**
     * Reads the current client at construction, so a client must be selected first; switching
     * clients needs a new instance.
     */
    public TaxesDao(Dao.DaoDelegate delegate) {
        super("trade/taxes", 0, delegate);

        // Parameters
        this.urlParams.put("clientId", Integer.toString(ProApplication.userProfile.currentClient.id));

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseTaxList((JSONArray)response));
    }
}
