/*
 * Sends a message to a public-account conversation as a JSON body and returns the response text
 * unparsed. setParams must supply a non-null message before the body is built, because every msg
 * field is read without a null check. Either groupId or publicId may be absent, since each is
 * written only when non-empty.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息的请求
 */
public class SendPublicRequest extends PureJSONRequest<String> {
    private String groupId;
    private String publicId;
    private YunMessage msg;

    public SendPublicRequest(String base, Response.Listener<String> listener) {
        super(base + "xuntong/ecLite/convers/public/send.action", listener);
    }

    public void setParams(String groupId, String publicId, YunMessage msg) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.msg = msg;

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(groupId))
            jsonObject.put("groupId", groupId);
        if (!TextUtils.isEmpty(publicId))
            jsonObject.put("publicId", publicId);
        // content and param are put without an emptiness check. In org.json a null value removes
        // the key, so a null field leaves that key out, while an empty string is still sent.
        jsonObject.put("content", msg.content);
        // Unlike the multipart upload, msgLen and msgType go out as JSON numbers here, and useMS
        // as a JSON boolean.
        jsonObject.put("msgLen", msg.msgLen);
        jsonObject.put("msgType", msg.msgType);
        jsonObject.put("param", msg.param);
        // When the message has no id, a random UUID is generated, so repeated getPureJSON calls
        // give different client ids.
        jsonObject.put("clientMsgId",
                TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString()
                        : msg.msgId);
        jsonObject.put("useMS", true);
        // userEid is included only when eid is non-empty. Adding it logs at error level.
        if (!TextUtils.isEmpty(msg.eid)) {
            jsonObject.put("userEid", msg.eid);
            YZJLog.error("im-cooperation", "send.action 添加eid参数");
        }
        return jsonObject.toString();
    }

    @Override
    protected String parse(String resp) throws ParseException {
        return resp;
    }

}
