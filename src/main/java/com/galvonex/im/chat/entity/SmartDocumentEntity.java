/*
 * Holds a smart-document card message. The constructor copies the received item's fields and, when
 * paramJson is present, reads the thumbnail, title, light-app id, page URL and app name from it.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartDocumentEntity extends RecMessageItem {
    public String thumbUrl;//缩略图url
    public String title;//标题
    public String lightAppId;
    public String webpageUrl;
    public String appName;
    public SmartDocumentEntity() {
    }

    public SmartDocumentEntity(RecMessageItem item) {
        super(item);
        // Fields are assigned again after super(item), so parseParam and later readers see these
        // values from item, whatever the superclass did with them.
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
        // A null paramJson skips parsing. An empty paramJson or the text null is screened again
        // inside parseParam.
        if (paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        if (!TextUtils.isEmpty(paramJson) && !TextUtils.equals("null", paramJson)) {
            try {
                // Keys are read only after the whole JSON parses. A syntax error is swallowed and
                // leaves all five fields as they were, while a missing key yields an empty string.
                JSONObject json = new JSONObject(paramJson);
                thumbUrl = json.optString("thumbUrl");
                title = json.optString("title");
                lightAppId = json.optString("lightAppId");
                webpageUrl = json.optString("webpageUrl");
                appName = json.optString("appName");
            } catch (JSONException e) {
            }
        }
    }
}
