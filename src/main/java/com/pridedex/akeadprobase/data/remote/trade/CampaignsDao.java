/*
 * Requests the campaign list with a GET call; on success the reply is cast to a JSONArray, parsed
 * with parseCampaignList, and the result is forwarded to the base class's success handler.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.android.volley.Request;

import org.json.JSONArray;

public class CampaignsDao extends TradeDao {

    public CampaignsDao(Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.campaigns, Request.Method.GET, delegate);

        this.returnsJsonArray = true;
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest(parseCampaignList((JSONArray) response));
    }
}
