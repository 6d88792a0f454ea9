package com.galvonex.domain;

/**
 * One of the user's common apps, as the common app list returns it (Gson fields).
 */
public class CommonAppBean {
    public String appId;
    public String pid;
    public String appName;
    public int appType;
    /** Logo address; when empty, {@link #logo} is used. */
    public String logoUrl;
    public String logo;
    public String appGuideUrl;
    public String appUrl;
    public boolean miniApp;
}
