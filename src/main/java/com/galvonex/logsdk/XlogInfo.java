/*
 * Plain holder of four strings: client id, user id, version name and platform. They are filled
 * through the four-argument constructor or the setters. Nothing is checked, so any field may stay
 * null.
 */
package com.galvonex.logsdk;

/**
 * Who writes the log: the fields LogManager.init puts into the prefix of each line.
 */
public class XlogInfo {

    private String clientId;
    private String userId;
    private String versionName;
    private String platform;

    /**
     * Leaves every field null until the setters fill it.
     */
    public XlogInfo() {
    }

    /**
     * Stores the arguments as given, nulls included.
     */
    public XlogInfo(String clientId, String userId, String versionName, String platform) {
        this.clientId = clientId;
        this.userId = userId;
        this.versionName = versionName;
        this.platform = platform;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
