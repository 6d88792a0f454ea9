package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * A debug setting: load the hybrid app appId from loadPath instead of its zip, when enabled.
 */
public class SettingEntity {

    private String appId;
    private String loadPath;
    private boolean enable;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
