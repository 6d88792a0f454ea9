/*
 * Request to the clearchatbox URL of the normal server, built by UrlUtils; the listener receives a
 * reply with no content.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

/**
 * 清空群消息或聊天窗口
 */

public class ClearChatBoxRequest extends Request<ClearChatBoxRequest.Response> {
    private String key;
    private int value;
    private String groupId;

    public ClearChatBoxRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        // The first argument is passed to the networksdk Request constructor unchanged.
        super(1, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("xuntong/ecLite/convers/clearchatbox");
    }

    @Override
    protected ClearChatBoxRequest.Response parse(String data) throws ParseException {
        return new Response();
    }

    public class Response {
    }
}
