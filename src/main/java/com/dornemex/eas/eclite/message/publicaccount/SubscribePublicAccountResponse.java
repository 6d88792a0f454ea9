package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to SubscribePublicAccountRequest; only success matters.
 */
public class SubscribePublicAccountResponse extends Response {

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
    }
}
