/*
 * Parses an event message's paramJson into the inherited type field plus the original type and id
 * of a withdrawn message. The RecMessageItem constructor copies base fields from the item and
 * parses only when paramJson is non-null. parseParam skips empty or literal null text and leaves
 * all fields untouched when the JSON fails to parse.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class EventMsgEntity extends RecMessageItem {
    public String withdrawMsgType;//撤回消息的原消息类型
    public String withdrawMsgId;//撤回消息的原消息ID

    public EventMsgEntity() {
    }

    public EventMsgEntity(RecMessageItem item) {
        super(item);
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = item.isMiddle;
        this.localPath = item.localPath;

        if (this.paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        JSONObject jsonObject;
        // Missing keys yield empty strings through optString; only a malformed document reaches
        // the empty catch.
        try {
            jsonObject = new JSONObject(paramJson);
            // Writes the inherited type field, replacing any earlier value with the parsed one, or
            // with an empty string when the key is missing.
            type = jsonObject.optString("type");
            withdrawMsgType = jsonObject.optString("withdrawMsgType");
            withdrawMsgId = jsonObject.optString("withdrawMsgId");
        } catch (JSONException e) {
        }
    }
}
