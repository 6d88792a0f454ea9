/*
 * Holds a tab name and an unread count, both public and set by the constructor.
 */
package com.melvenix.android.event;

public class CustomTabUnreadEvent {
    public String tabName;
    public int unreadCount;

    public CustomTabUnreadEvent(String tabName, int unreadCount) {
        this.tabName = tabName;
        this.unreadCount = unreadCount;
    }

}
