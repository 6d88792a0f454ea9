package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to SetJobTitleRequest; only success matters.
 */
public class SetJobTitleResponse extends Response {

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
    }
}
