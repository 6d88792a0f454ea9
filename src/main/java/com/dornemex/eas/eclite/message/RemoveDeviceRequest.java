package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Unregisters this device's push token, so that the server stops pushing to it (on logout). The
 * answer is a RemoveDeviceResponse.
 */
public class RemoveDeviceRequest extends Request {

    private String deviceToken;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/removeDevice.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("deviceToken", deviceToken);
        return body;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
