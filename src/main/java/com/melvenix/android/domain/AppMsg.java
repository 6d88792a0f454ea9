/*
 * Holds one light app message built from a JSON object; the constructor reads every field once and
 * keeps it final.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * A message a light app sent, as the app message search lists it.
 */
public class AppMsg {
    private final String messageId;
    private final String appId;
    private final String personId;
    private final String title;
    private final String webpageUrl;
    private final String thumbUrl;
    private final String sendTime;

    public AppMsg(JSONObject json) {
        // Reads the id from "msgId" and falls back to "messageId" only when "msgId" is absent;
        // when neither key exists, the inner optString gives "".
        messageId = json.optString("msgId", json.optString("messageId"));
        appId = json.optString("appId");
        personId = json.optString("personId");
        title = json.optString("title");
        webpageUrl = json.optString("webpageUrl");
        thumbUrl = json.optString("thumbUrl");
        // Missing keys read as "", not null, and sendTime keeps the raw text from the JSON without
        // any parsing.
        sendTime = json.optString("sendTime");
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getTitle() {
        return title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSendTime() {
        return sendTime;
    }
}
