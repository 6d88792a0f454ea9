package com.galvonex.logsdk;

import android.text.TextUtils;

/**
 * What one line of the long-connection (IM / push) log tells: where it comes from (class and
 * method, or a source or tag) and what happened (action, network type, error type, message,
 * content). LogManager.writeLongConnectLog writes it as the line's command field.
 */
public class LongConnectLogInfo {

    private String className;
    private String methodName;
    private String source;
    private String tag;
    private String action;
    private String netType;
    private String errorType;
    private String message;
    private String content;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The fields that were set, as "name=value" joined by commas, with spaces turned into "_" so
     * the whole stays one field of the space-separated log line; "-" when nothing was set.
     * Example: "class=IMClient,method=pollOnce,content=hb_3".
     */
    public String getCommand() {
        StringBuilder builder = new StringBuilder();
        append(builder, "class", className);
        append(builder, "method", methodName);
        append(builder, "source", source);
        append(builder, "tag", tag);
        append(builder, "action", action);
        append(builder, "net", netType);
        append(builder, "error", errorType);
        append(builder, "msg", message);
        append(builder, "content", content);
        return builder.length() == 0 ? "-" : builder.toString();
    }

    private static void append(StringBuilder builder, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(',');
        }
        builder.append(name).append('=').append(value.trim().replace(' ', '_'));
    }
}
