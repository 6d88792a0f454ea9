package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to RelationCreateRequest; only success matters.
 */
public class RelationCreateResponse extends Response {

    @Override
    protected void decodeBody(JSONObject result) throws Exception {
    }
}
