/*
 * Immutable value carrying one home tab key, set once in the constructor.
 */
package com.melvenix.android.ui.homemain.menu.event;

public class HomeChangeTabEvent {

    private final String tabKey;

    public HomeChangeTabEvent(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}
