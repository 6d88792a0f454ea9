/*
 * Pages through a group's app messages at the msgassist listAppMsg endpoint, starting from an
 * optional message id and moving in a direction the caller gives. setParams() should set all five
 * values before getPureJSON() builds the body. parse() returns the page of AppMsg objects together
 * with the server's hasMore flag.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 查询群应用消息逻辑
 *
 */
public class GetListAppMsgRequest extends PureJSONRequest<GetListAppMsgRequest.AppMsgResponse> {

    private String groupId;
    private String appid;
    private String messageId;
    private int limit;
    private int direction;

    @Override
    protected AppMsgResponse parse(String str) throws ParseException {
        try {
            JSONObject json = new JSONObject(str);
            // A reply without list fails as a ParseException. A missing hasMore reads as false.
            JSONArray array = json.getJSONArray("list");
            AppMsgResponse response = new AppMsgResponse();
            response.hasMore = json.optBoolean("hasMore");
            List<AppMsg> msgList = new ArrayList<>();
            JSONObject msg;
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped rather than failing the whole page.
                if ((msg = array.optJSONObject(i)) == null)
                    continue;
                msgList.add(new AppMsg(msg));
            }
            response.messages = msgList;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetListAppMsgRequest(Response.Listener<AppMsgResponse> event) {
        super(UrlUtils.getDefaultServerUrl("msgassist/lightAppMessage/listAppMsg.json"), event);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        // When appid or messageId is empty, it is left out of the body rather than sent as an
        // empty string.
        if (!TextUtils.isEmpty(appid))
            body.put("appid", appid);
        if (!TextUtils.isEmpty(messageId))
            body.put("messageId", messageId);
        // limit and direction are always sent, as 0 if setParams() was never called.
        body.put("limit", limit);
        body.put("direction", direction);
        return body.toString();
    }

    public void setParams(String groupId,String appid,String messageId, int limit, int direction){
        this.groupId = groupId;
        this.appid = appid;
        this.messageId = messageId;
        this.limit = limit;
        this.direction = direction;
    }

    public class AppMsgResponse{
        public List<AppMsg> messages;
        public boolean hasMore;
    }
}
