/*
 * Parses a merged-message payload into an id, a title and its content text. The only constructor
 * takes an existing RecMessageItem, copies its base fields after super(item) and calls parseParam
 * when paramJson is non-null. parseParam skips empty or literal null text and leaves the three
 * fields unchanged on malformed JSON.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeMsgEntitiy extends RecMessageItem {
    //合并消息唯一标识
    public String mergeId;
    //合并消息的标题
    public String title;
    //合并消息的内容
    public String mergeContent;

    public MergeMsgEntitiy(RecMessageItem item) {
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
        try {
            // Missing keys become empty strings through optString; only building the JSONObject
            // can reach the empty catch.
            jsonObject = new JSONObject(paramJson);
            mergeId = jsonObject.optString("mergeId");
            title = jsonObject.optString("title");
            // The content key fills mergeContent, not the inherited content field copied from the
            // item, so both values are kept side by side.
            mergeContent = jsonObject.optString("content");
        } catch (JSONException e) {
        }
    }
}
