/*
 * Holds the badge count for one bottom tab, keyed by app id and a numeric tab id that getTabId
 * returns as text; badgeValue starts at zero until it is set.
 */
package com.melvenix.android.ui.homemain.menu.data;

import java.io.Serializable;

/**
 * @Des 底部导航badge 数字 信息
 */
public class TabBadgeBean implements Serializable {

    private String appId;
    private int tabId;
    private String tabKey;
    private int badgeStyle;
    /**
     * 通知数量
     */
    private int badgeValue = 0;

    public String getAppId() {
        return appId;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public String getTabId() {
        return String.valueOf(tabId);
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
    }
}
