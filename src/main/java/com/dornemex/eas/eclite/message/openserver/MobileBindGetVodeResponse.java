package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to a request for a phone-binding verification code; only success matters.
 */
public class MobileBindGetVodeResponse extends Response {

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
    }
}
