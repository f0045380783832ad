package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;

import org.json.JSONArray;

public class CampaignsDao extends TradeDao {

    public CampaignsDao(Dao.DaoDelegate delegate) {
        super("trade/campaigns", 0, delegate);

        // Must stay true: the success handler below casts the response straight to JSONArray.
        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseCampaignList((JSONArray) response));
    }
}
