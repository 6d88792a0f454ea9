package com.melvenix.android.event;

/**
 * The user left or dissolved a group.
 */
public class DeleteGroupEvent {
    public final String groupId;

    public DeleteGroupEvent(String groupId) {
        this.groupId = groupId;
    }
}
