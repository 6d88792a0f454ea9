package com.melvenix.android.data;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted on the otto bus when a chat's stored data changed after a fetch.
 */
public class GroupChangeEvent {

    private final Group group;

    public GroupChangeEvent(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }
}
