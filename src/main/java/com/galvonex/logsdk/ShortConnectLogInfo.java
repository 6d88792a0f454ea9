package com.galvonex.logsdk;

/**
 * One HTTP request as the network log records it (LogManager.writeShortConnectLog): when and
 * where it went, how it ended, how big it was and how long it took.
 */
public class ShortConnectLogInfo {

    private final long requestTime = System.currentTimeMillis();
    private String connectType;
    private String url;
    private String method;
    private String requestId;
    private String statusCode;
    private String className;
    private String functionName;
    private String requestSize;
    private String responseSize;
    private String timeCost;
    private String traffic;

    /**
     * When the entry was made (milliseconds), which is when the request ended.
     */
    public long getRequestTime() {
        return requestTime;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The request's id, which tags the entry.
     */
    public String getTag() {
        return requestId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getRequestSize() {
        return requestSize;
    }

    public void setRequestSize(String requestSize) {
        this.requestSize = requestSize;
    }

    public String getResponseSize() {
        return responseSize;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    /**
     * How long the request took (milliseconds).
     */
    public String getDuration() {
        return timeCost;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }
}
