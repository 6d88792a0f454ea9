/*
 * Converts a message JSON object into a YunMessage. deserialize only casts the element and
 * delegates to the static parseMessage, which other code can call with a JsonObject outside Gson.
 * msgId and fromUserId are required, and the remaining keys are optional.
 */
package com.galvonex.imsdk.request.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.utils.IMSdkUtils;

import java.lang.reflect.Type;

public class MessageItemDeserializerFromJson implements
        JsonDeserializer<YunMessage> {

    @Override
    public YunMessage deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {

        JsonObject jo = json.getAsJsonObject();
        YunMessage msg = parseMessage(jo);
        return msg;
    }

    /**
     * 解析message (可以抽取出来使用)
     *
     * @param jo JsonObject
     * @return YunMessage
     */
    public static YunMessage parseMessage(JsonObject jo) {
        YunMessage msg = new YunMessage();
        // This is read without a presence check. A missing msgId makes get return null and the
        // call throws NullPointerException, and fromUserId below behaves the same way.
        msg.msgId = jo.get("msgId").getAsString();
        if (IMSdkUtils.hasJsonKey(jo, "clientMsgId"))
            msg.clientMsgId = jo.get("clientMsgId").getAsString();
        msg.fromUserId = jo.get("fromUserId").getAsString();
        if (IMSdkUtils.hasJsonKey(jo, "nickname"))
            msg.nickname = jo.get("nickname").getAsString();
        if (IMSdkUtils.hasJsonKey(jo, "sendTime"))
            msg.sendTime = jo.get("sendTime").getAsString();
        // A message without content gets "" instead of null.
        if (IMSdkUtils.hasJsonKey(jo, "content"))
            msg.content = jo.get("content").getAsString();
        else
            msg.content = "";
        if (IMSdkUtils.hasJsonKey(jo, "msgLen"))
            msg.msgLen = jo.get("msgLen").getAsInt();
        if (IMSdkUtils.hasJsonKey(jo, "msgType"))
            msg.msgType = jo.get("msgType").getAsInt();
        if (IMSdkUtils.hasJsonKey(jo, "status"))
            msg.status = jo.get("status").getAsInt();
        if (IMSdkUtils.hasJsonKey(jo, "direction"))
            msg.direction = jo.get("direction").getAsInt();
        if (IMSdkUtils.hasJsonKey(jo, "sourceMsgId"))
            msg.sourceMsgId = jo.get("sourceMsgId").getAsString();
        if (IMSdkUtils.hasJsonKey(jo, "fromClientId"))
            msg.fromClientId = jo.get("fromClientId").getAsString();

        // param is stored twice: as raw JSON text in msg.param, and as the selected fields copied
        // out of it below. It must be a JSON object for getAsJsonObject to succeed.
        if (jo.has("param") && !jo.get("param").isJsonNull()) {
            msg.param = jo.get("param").toString();
            JsonObject subObject = jo.getAsJsonObject("param");

            if (subObject.has("notifyDesc")) {
                msg.notifyDesc = subObject.get("notifyDesc").getAsString();
            }

            if (subObject.has("notifyType")) {
                msg.notifyType = subObject.get("notifyType").getAsInt();
            }

            // status must already be read, since it is copied here. For example, with notifyDesc
            // "x" and status 3, notifyStatus becomes 3, and with no notifyDesc it becomes 1.
            // Without a param key this line never runs.
            msg.notifyStatus = TextUtils.isEmpty(msg.notifyDesc) ? 1 : msg.status;

            if (subObject.has("important")) {
                // important is set only when param contains it.
                msg.important = subObject.get("important").getAsBoolean();
            }
        }
        return msg;
    }
}
