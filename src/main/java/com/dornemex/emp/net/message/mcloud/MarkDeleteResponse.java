package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to MarkDeleteRequest: only whether it succeeded.
 */
public class MarkDeleteResponse extends Response {

    @Override
    protected void decodeBody(JSONObject o) throws Exception {
    }
}
