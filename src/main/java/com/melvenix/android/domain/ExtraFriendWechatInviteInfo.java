package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The invitation the server prepares for inviting an external friend through WeChat: the link
 * and the card's title and text (empty ones are replaced by local defaults when shared).
 */
public class ExtraFriendWechatInviteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String content;
    private final String url;

    public ExtraFriendWechatInviteInfo(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
