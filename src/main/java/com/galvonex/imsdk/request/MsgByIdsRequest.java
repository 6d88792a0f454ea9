/*
 * Fetches messages by message id from the given server URL under a MEDIUM timeout tier. The body
 * names the conversation by groupId, or by userId when no groupId is set, and wraps the single
 * msgId in a msgIdList array. type, count and useMS are added, and the response string is returned
 * unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过msgId 获取单聊，群聊，服务号的消息列表
 *
 */
public class MsgByIdsRequest extends PureJSONRequest<String> {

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
    private List<String> msgIdList;

    /**
     * Default page size; setCount overrides it.
     */
    private int count = 20;

    public MsgByIdsRequest(String serverUrl, Response.Listener<String> listener) {
        super(serverUrl + "xuntong/ecLite/convers/msgByIds.action", listener);
        // Chooses the library's MEDIUM timing tier for this request.
        setTimeMaster(Request.TimeMaster.MEDIUM);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // groupId takes precedence over userId. When both are empty, neither key is sent.
        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        } else if (!TextUtils.isEmpty(userId)) {
            object.put("userId", userId);
        }
        // Only the one msgId is sent; for example, "m1" becomes "msgIdList":["m1"]. A null msgId
        // gives an empty array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(msgId);
        object.put("msgIdList", jsonArray);
        // No setter assigns type, so it is null unless set elsewhere, and org.json then leaves the
        // key out.
        object.put("type", type);
        object.put("count", count);
        object.put("useMS", true);
        return object.toString();
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The id is treated as a group id, so this call always selects the groupId branch when id is
     * non-empty.
     */
    public void setParams(String id, String msgId) {
        this.groupId = id;
        this.msgId = msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
