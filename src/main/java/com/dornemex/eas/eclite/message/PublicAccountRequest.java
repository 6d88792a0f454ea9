package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * The person record of one public (service) account by its id; the answer is a
 * PersonIsManagerDetailResponse.
 */
public class PublicAccountRequest extends Request {

    private final String publicId;

    public PublicAccountRequest(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/pubacct/publicAccount.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("id", publicId);
        return body;
    }
}
