/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

public class ChatMessage {
    private final UserInfo userInfo;
    private final String message;
    private final boolean isPrivate;

    public ChatMessage(UserInfo userInfo, String message, boolean isPrivate) {
        this.userInfo = userInfo;
        this.message = message;
        this.isPrivate = isPrivate;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
