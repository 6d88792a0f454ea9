/*
 * Fetches a page of public-account messages from the given server URL. setParams sets the group
 * id, public id, anchor msgId and type. All of these go into the body together with count (default
 * 20) and useMS, and the response string is returned unparsed.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表
 *
 */
public class MsgPublicListRequest extends PureJSONRequest<String> {

    private String groupId;

    private String publicId;

    private String msgId;

    private String type;
    private int count = 20;

    public MsgPublicListRequest(String serverUrl, Response.Listener<String> listener) {
        // The path is appended directly, so serverUrl needs a trailing slash. Unlike
        // MsgListRequest, no timing tier is set here.
        super(serverUrl + "xuntong/ecLite/convers/public/msgList.action", listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Every key is put unconditionally, and org.json omits those whose value is null.
        object.put("groupId", groupId);
        object.put("publicId", publicId);
        object.put("msgId", msgId);
        object.put("type", type);
        object.put("count", count);
        object.put("useMS", true);
        return object.toString();
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The first argument becomes groupId, and all four fields are replaced on each call.
     */
    public void setParams(String id, String publicId, String msgId,
                          String type) {
        this.groupId = id;
        this.publicId = publicId;
        this.msgId = msgId;
        this.type = type;
    }
}
