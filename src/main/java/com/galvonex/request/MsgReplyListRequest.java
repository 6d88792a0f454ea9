/*
 * Fetches the reply list for one message in a group and returns the reply text unparsed. The three
 * ids are fixed at construction and written into the JSON body together with a fixed count and
 * page index.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取消息的回复列表
 */
public class MsgReplyListRequest extends PureJSONRequest<String> {

    private final String groupId;
    private final String msgId;
    private final String startMsgId;

    public MsgReplyListRequest(String groupId, String msgId, String startMsgId, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/msgReplyList.action"), listener);
        this.groupId = groupId;
        this.msgId = msgId;
        this.startMsgId = startMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null id is left out of the body.
        body.put("groupId",groupId);
        body.put("msgId",msgId);
        body.put("startMsgId",startMsgId);
        // count and pageIndex are constants, so every call asks for page 1 with count 50.
        body.put("count",50);
        body.put("pageIndex",1);
        return body.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}
