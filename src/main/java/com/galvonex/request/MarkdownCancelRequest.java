/*
 * Cancels a streaming robot message. The message id and a group id go into the URL query,
 * getMethod returns 0, and the body is empty. parse only checks that the reply is a JSON object
 * and then returns the text unchanged.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人消息接收，消息取消
 */

public class MarkdownCancelRequest extends PureJSONRequest<String> {
    @Override
    protected String parse(String json) throws ParseException {

        try {
            // The reply is parsed only to validate it; a body that is not a JSON object fails with
            // ParseException.
            new JSONObject(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }

        return  json;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public MarkdownCancelRequest(String messageId, String lastReplyId, Response.Listener<String> listener) {
        // lastReplyId is sent under the groupId query key.
        super(UrlUtils.getDefaultServerUrl("/oppo-robot/messages/cancel?messageId=" + messageId +"&groupId=" + lastReplyId), listener);
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getPureJSON() throws JSONException {

        return "";
    }
}
