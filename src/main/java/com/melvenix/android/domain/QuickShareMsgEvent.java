package com.melvenix.android.domain;

/**
 * Posted on the otto bus when a system message's quick-share link was tapped in a chat; the open
 * chat shares the content described by the JSON.
 */
public class QuickShareMsgEvent {

    private final String json;

    public QuickShareMsgEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
