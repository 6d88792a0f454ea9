/*
 * Request for a group's event message list. It posts the group id, a message id and a fixed page
 * size to the eventMsgList endpoint on the default server, and returns the raw response text.
 */
package com.galvonex.imsdk.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程
 */
public class EventMsgListRequest extends PureJSONRequest<String> {

    private String groupId;

    private String msgId;
    /**
     * Both ids are fixed at construction; the class has no setters.
     */
    public EventMsgListRequest(String groupId,String msgId, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/eventMsgList.action"), listener);
        this.groupId = groupId;
        this.msgId = msgId;
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("msgId", msgId);
        // The page size is always 50 here, and unlike the other message list requests there is no
        // setter to change it.
        object.put("count", 50);
        return object.toString();
    }
}
