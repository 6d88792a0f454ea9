package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to RelationDeleteRequest; only success matters.
 */
public class RelationDeleteResponse extends Response {

    @Override
    protected void decodeBody(JSONObject result) throws Exception {
    }
}
