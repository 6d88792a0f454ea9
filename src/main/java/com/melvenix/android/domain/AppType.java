package com.melvenix.android.domain;

/**
 * An app whose messages can be searched, as a filter of the app message search.
 */
public class AppType {
    private String appid;
    private String appName;
    private String logoPath;

    public String getAppid() {
        return appid;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
