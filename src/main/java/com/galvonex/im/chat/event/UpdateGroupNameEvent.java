package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * A group's name, avatar or members were fetched again from the server.
 */
public class UpdateGroupNameEvent {
    public final Group group;

    public UpdateGroupNameEvent(Group group) {
        this.group = group;
    }
}
