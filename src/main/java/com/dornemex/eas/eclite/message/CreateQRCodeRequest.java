package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Creates the invitation link (QR code) of a group, to share it outside the app; extId is the
 * inviting user's external id. The answer is a CreateQRCodeResponse.
 */
public class CreateQRCodeRequest extends Request {

    public String groupId;
    public String extId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/v2/createQRCode.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("extId", extId);
        return body;
    }
}
