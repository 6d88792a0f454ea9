package com.galvonex.search.home.event;

/**
 * Posted on the EventBus when a search result opens the customer-service (UDesk) chat; the home
 * page marks that group read.
 */
public class JumpToUDeskEvent {

    private final String groupId;

    public JumpToUDeskEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
