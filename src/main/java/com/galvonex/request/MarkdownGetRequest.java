/*
 * Builds a request for the streaming messages of one robot message. The message id goes in the URL
 * query, no listener is passed, and the time setting is TimeMaster.LONG.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * robot, stream
 * 机器人消息获取
 */

public class MarkdownGetRequest extends Request<JSONObject> {
    private static final String TAG = "MarkdownGetRequest";

    public MarkdownGetRequest(String messageId) {
        super(0, UrlUtils.getDefaultServerUrl("/oppo-robot/messages/get-streaming-messages?messageId=" + messageId), null);
        setTimeMaster(TimeMaster.LONG);
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        return null;

    }
}
