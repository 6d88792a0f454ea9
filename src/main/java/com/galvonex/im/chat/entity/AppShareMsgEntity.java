/*
 * Turns a received message's paramJson into the fields of a shared app card. The RecMessageItem
 * constructor copies the base message fields from the given item and then, when paramJson is
 * non-null, calls parseParam. parseParam reads each key with opt accessors, so missing keys become
 * empty strings or 0. It also passes the parsed object to TTH5Entity.parseAndSetTtExt, and the
 * ttExt this entity holds is reached through getTTExt and setTTExt. Built with the no-argument
 * constructor, the entity keeps every field at its default until parseParam is called.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareMsgEntity extends RecMessageItem implements TTH5Entity {
    public String primaryContent;//描述信息
    public int customStyle;//卡片的样式类型
    public String appName;
    public String title;
    public String appParamContent;
    public String thumbUrl;
    public String thumbData;
    public String pubAccId;
    public int unreadMonitor;
    public String lightAppId;

    public String contentUrl;
    public String actionName;
    public String actionUrl;
    public String webpageUrl;

    public String meetType;
    public String startTime;

    public static final String MEET_TYPE_ZOOM = "zoomMeeting";
    public static final String MEET_TYPE_TENCENT = "tencentMeet";
    public static final String MEET_TYPE_BREENO = "breenoMeet";
    public String webLink;
    public String zthUrl;

    /**
     * Held only through getTTExt and setTTExt; nothing else in this class reads or writes it
     * directly.
     */
    private TTH5DetailEntity.TtExt ttExt;

    //手机端显示模式
    public String mobileMode;

    public AppShareMsgEntity() {
    }

    /**
     * Copies the listed base fields after super(item); parseParam runs last because it reads the
     * copied paramJson.
     */
    public AppShareMsgEntity(RecMessageItem item) {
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

        // A null paramJson skips parsing entirely, leaving the card fields null or 0.
        if (this.paramJson != null) {
            parseParam();
        }
    }

    @Override
    public void parseParam() {
        // Empty text or the literal string null also returns before any field is touched.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        JSONObject jsonObject;
        // Malformed JSON throws while the JSONObject is built, before any assignment, so the empty
        // catch leaves all card fields as they were.
        try {
            jsonObject = new JSONObject(paramJson);
            appParamContent = jsonObject.optString("content");
            appName = jsonObject.optString("appName");
            title = jsonObject.optString("title");
            lightAppId = jsonObject.optString("lightAppId");
            // lightAppId falls back to the appId key when lightAppId is absent or empty; for
            // {"appId":"a1"} lightAppId ends up a1, while a non-empty lightAppId wins over appId.
            if (TextUtils.isEmpty(lightAppId)) {
                lightAppId = jsonObject.optString("appId");
            }
            thumbUrl = jsonObject.optString("thumbUrl");
            thumbData = jsonObject.optString("thumbData");
            pubAccId = jsonObject.optString("pubAccId");
            unreadMonitor = jsonObject.optInt("unreadMonitor");
            webpageUrl = jsonObject.optString("webpageUrl");

            primaryContent = jsonObject.optString("primaryContent");
            customStyle = jsonObject.optInt("customStyle");
            contentUrl = jsonObject.optString("contentUrl");
            actionName = jsonObject.optString("actionName");
            actionUrl = jsonObject.optString("actionUrl");

            meetType = jsonObject.optString("meetType");
            startTime = jsonObject.optString("startTime");
            webLink = jsonObject.optString("webLink");
            zthUrl = jsonObject.optString("zthUrl");

            mobileMode = jsonObject.optString("mobileMode");

            TTH5Entity.parseAndSetTtExt(this, jsonObject);
        } catch (JSONException e) {
        }
    }

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ext) {
        ttExt = ext;
    }
}
