package com.galvonex.ui.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A common app of the local workbench, as the person's common-app list returns it (read with
 * Gson): id, name, logo and link. Shown as item type 1 of the workbench list.
 */
public class WorkbenchAppModel implements MultiItemEntity {

    private String appId;
    private String appName;
    private String applogo;
    private String linkUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getApplogo() {
        return applogo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
