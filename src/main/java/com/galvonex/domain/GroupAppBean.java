package com.galvonex.domain;

/**
 * A group's app list as the server sends it and the cache stores it: appList is JSON object
 * text whose "appList" array holds the entries (groupAppFID, updateTimeStamp).
 */
public class GroupAppBean {
    public String groupId;
    public String appList;

    public String getGroupId() {
        return groupId;
    }

    public String getAppList() {
        return appList;
    }
}
