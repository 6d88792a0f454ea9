package com.galvonex.func.jsbridge.bean;

/**
 * The body of an encrypted mo request: the user's token, the time it was built (milliseconds, as
 * text) and the page's data. It is turned into JSON and encrypted as a whole.
 */
public class ReqEncryptMoBean {
    private String token;
    private String timestamp;
    private String message;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
