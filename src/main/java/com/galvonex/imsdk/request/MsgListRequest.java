/*
 * Fetches a page of messages for one conversation from the given server URL under a MEDIUM timeout
 * tier. setParams fills the conversation id, the user id, the anchor msgId and type. The body
 * picks groupId over userId, adds count (default 20) and useMS, and the response string is
 * returned unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表
 *
 */
public class MsgListRequest extends PureJSONRequest<String> {

    /**
     * These public key names are not used when building this request's body.
     */
    public static final String PARAM_ID = "param_id";
    public static final String PARAM_MSG_ID = "param_msg_id";
    public static final String PARAM_DIRECTION = "param_direction";
    public static final String PARAM_COUNT = "param_count";
    public static final String PARAM_PUBLIC_ID = "param_public_id";
    private String groupId;

    private String userId;
    private String msgId;
    private String type;
    private int count = 20;

    public MsgListRequest(String serverUrl, Response.Listener<String> listener) {
        super(serverUrl + "xuntong/ecLite/convers/msgList.action", listener);
        // Uses the library's MEDIUM timing tier, the same as MsgByIdsRequest.
        setTimeMaster(Request.TimeMaster.MEDIUM);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // groupId wins when both are set. For example, setParams("", "u1", "m9", "t") gives
        // {"userId":"u1","msgId":"m9","type":"t","count":20,"useMS":true}.
        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        } else if (!TextUtils.isEmpty(userId)) {
            object.put("userId", userId);
        }
        // A null msgId or type is left out of the body by org.json.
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
     * All four fields are overwritten on each call, so any value not wanted must be passed as null
     * or empty.
     */
    public void setParams(String id, String userId, String msgId,
                          String type) {
        this.groupId = id;
        this.userId = userId;
        this.msgId = msgId;
        this.type = type;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
