/*
 * Asks the server, through a GET call, to e-mail a document: the document's id and type and the
 * target address travel as URL parameters, and success is reported to the base handler without a
 * payload.
 */
package com.pridedex.akeadprobase.data.remote.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.base.TradeDao;
import com.pridedex.akeadprobase.model.trade.Document;
import com.android.volley.Request;

public class SendDocumentAsMailDao extends TradeDao {

    public SendDocumentAsMailDao(Document document, String email, Dao.DaoDelegate delegate) {
        super(Constants.ApiMethod.SendDocumentAsMail, Request.Method.GET, delegate);

        this.urlParams.put("id", Integer.toString(document.id));
        this.urlParams.put("email", email);
        this.urlParams.put("type", document.type);
    }

    @Override
    protected void onAfterSuccessRequest(Object response) {
        super.onAfterSuccessRequest();
    }
}
