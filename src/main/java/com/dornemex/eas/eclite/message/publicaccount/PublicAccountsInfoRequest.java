package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data of public accounts by id; the answer is a PublicAccountsInfoResponse.
 */
public class PublicAccountsInfoRequest extends Request {

    /** The ids, as a JSON array text. */
    public String publicIds;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/pubacct/publicAccountsInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("ids", new JSONArray(publicIds == null ? "[]" : publicIds));
        return body;
    }
}
