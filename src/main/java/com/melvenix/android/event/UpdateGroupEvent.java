package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted on the otto bus when a chat was opened in the fold layout, so the session list marks it
 * selected.
 */
public class UpdateGroupEvent {

    private final Group group;

    public UpdateGroupEvent(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }
}
