package com.melvenix.android.event;

import com.galvonex.domain.ChatAppBean;

/**
 * Posted on the otto bus when a scheme link asks the open chat to run one of its chat apps.
 */
public class SchemeAppEvent {

    private final String appUrl;
    private ChatAppBean chatAppBean;

    public SchemeAppEvent(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public ChatAppBean getChatAppBean() {
        return chatAppBean;
    }

    public void setChatAppBean(ChatAppBean chatAppBean) {
        this.chatAppBean = chatAppBean;
    }
}
