/*
 * Extends the file entity with image dimensions and an app name. parseParam first runs the parent
 * parse for the file fields, then reads width and height, falling back to a second pair of keys.
 * The RecMessageItem constructor re-copies the base fields after super(item) and parses again when
 * paramJson is non-null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMsgEntity extends FileMsgEntity {

    public int height;
    public int width;
    public String appName;


    public ImageMsgEntity() {
    }

    public ImageMsgEntity(RecMessageItem item) {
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

        if(this.paramJson!=null)
        {
            parseParam();
        }

    }

    @Override
    public void parseParam() {
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(paramJson);
            // The default of -1 marks a missing key, so the check below can tell absence apart
            // from a stored 0.
            width = jsonObject.optInt("picWidth", -1);
            height = jsonObject.optInt("picHeight", -1);

            // The fallback applies only when both pic keys are missing: {"width":200,"height":100}
            // gives 200 by 100, but {"picWidth":200} alone gives width 200 and height -1 with no
            // fallback.
            if (width == -1 && height == -1) {
                width = jsonObject.optInt("width");
                height = jsonObject.optInt("height");
            }
            appName = jsonObject.optString("appName");
        } catch (JSONException e) {
        }
    }
}
