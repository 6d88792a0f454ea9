package com.galvonex.networksdk.ws;

import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

/**
 * GET request that opens the push WebSocket at the server address the IM service was connected
 * with (NetWorkManager); the open token and payload headers are those every Request sends.
 */
public class WebSocketRequest extends Request<String> {

    public WebSocketRequest() {
        super(0, NetWorkManager.getInstance().getServerUrl(), null);
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
