/*
 * Builds the JSON body for a request that fetches a batch of messages from a conversation,
 * relative to a message id, and passes the response text through unchanged. Callers set the group,
 * message id and count with setParams, and may set a type, before the request runs. getPureJSON
 * reads those fields at that point.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PreFetchMsgRequest extends PureJSONRequest<String> {
    private String groupId;
    private String msgId;
    /**
     * Defaults to 20 until setParams replaces it. setParams applies no default, so passing 0 sends
     * a count of 0.
     */
    private int count = 20;
    private String type;

    public PreFetchMsgRequest(String base, Response.Listener<String> listener) {
        super(base + "xuntong/ecLite/convers/preMsgList.action", listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The group id is left out entirely when it is null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(groupId))
            jsonObject.put("groupId", groupId);

        // A null msgId is sent as an empty string, so the msgId key is always in the body.
        jsonObject.put("msgId", msgId == null ? "" : msgId);
        // A null or empty type is sent as "new".
        jsonObject.put("type", TextUtils.isEmpty(type)?"new":type);
        jsonObject.put("count", count);
        jsonObject.put("useMS", true);
        return jsonObject.toString();
    }

    @Override
    protected String parse(String resp) throws ParseException {
        // Decoding is left to the listener, which receives the raw response text.
        return resp;
    }

    public void setParams(String groupId, String msgId, int count) {
        this.groupId = groupId;
        this.msgId = msgId;
        this.count = count;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
