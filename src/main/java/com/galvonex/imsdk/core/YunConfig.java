package com.galvonex.imsdk.core;

import com.galvonex.imsdk.mars.service.MarsServiceProfile;

/**
 * Login settings of one IM session: the open token and client data sent when the long link opens,
 * the HTTP base URL and the Mars profile.
 */
public class YunConfig {
    private String openToken;
    private String userAgent;
    private String clientId;
    private String httpUrl;
    private String connectId;
    private String connectInfo;
    private MarsServiceProfile marsProfile;

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Base URL of the IM HTTP requests.
     */
    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /**
     * Push (WebSocket) server URL handed to the remote IM service on connect.
     */
    public String getConnectId() {
        return connectId;
    }

    public void setConnectId(String connectId) {
        this.connectId = connectId;
    }

    /**
     * Eid handed to the remote IM service on connect.
     */
    public String getConnectInfo() {
        return connectInfo;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public MarsServiceProfile getMarsProfile() {
        return marsProfile;
    }

    public void setMarsProfile(MarsServiceProfile marsProfile) {
        this.marsProfile = marsProfile;
    }
}
