package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A reply of the open server that carries no payload the caller reads: only its status (success,
 * error code and message), which Response reads from the header.
 */
public class OpenResponse extends Response {

    public OpenResponse() {
        setOpen(true);
    }

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
    }
}
