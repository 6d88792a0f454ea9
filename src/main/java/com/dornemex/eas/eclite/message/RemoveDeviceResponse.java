package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to RemoveDeviceRequest; only success matters.
 */
public class RemoveDeviceResponse extends Response {

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
    }
}
