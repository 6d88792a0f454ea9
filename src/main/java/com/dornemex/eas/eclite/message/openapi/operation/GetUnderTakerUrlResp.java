/*
 * Reads url and extras from the "data" object of the reply into fields exposed through getters.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetUnderTakerUrlResp extends Response {
    private String url;
    private String extras;

    public String getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject throws when "data" is missing or is not an object. After that, optString
        // gives an empty string for a missing url or extras.
        JSONObject data = json.getJSONObject("data");
        url = data.optString("url");
        extras = data.optString("extras");
    }
}
