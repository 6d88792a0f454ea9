/*
 * Wraps a received message and fills the mini-program card fields (icon, app name, title, content
 * and jump URL) from its paramJson.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序消息Entity
 */
public class MiniProgramMsgEntity extends RecMessageItem {
    public String appIcon;// 应用图标
    public String appName;// 应用名称
    public String miniProgramTitle;// 小程序消息title
    public String miniProgramContent;// 小程序消息content
    public String webpageUrl; // 跳转app的Url

    public MiniProgramMsgEntity() {
    }

    public MiniProgramMsgEntity(RecMessageItem item) {
        super(item);
        // The no-argument constructor skips this step, so its fields stay null until parseParam is
        // called.
        parseParam();
    }

    @Override
    public void parseParam() {
        JSONObject json = null;
        // A blank paramJson, the literal text null, or text that fails to parse leaves every field
        // unchanged. Otherwise optString gives an empty string for each missing key.
        if (!TextUtils.isEmpty(paramJson) && !TextUtils.equals("null", paramJson)) {
            try {
                json = new JSONObject(paramJson);
            } catch (JSONException e) {
            }
        }
        if (json != null) {
            appIcon = json.optString("thumbUrl");
            appName = json.optString("appName");
            miniProgramTitle = json.optString("title");
            miniProgramContent = json.optString("content");
            webpageUrl = json.optString("webpageUrl");
        }
    }
}
