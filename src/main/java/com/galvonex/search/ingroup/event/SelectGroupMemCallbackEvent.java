package com.galvonex.search.ingroup.event;

/**
 * The sender picked to filter the in-group search by: display names and user ids.
 */
public class SelectGroupMemCallbackEvent {
    public final String userNames;
    public final String userIds;

    public SelectGroupMemCallbackEvent(String userNames, String userIds) {
        this.userNames = userNames;
        this.userIds = userIds;
    }
}
