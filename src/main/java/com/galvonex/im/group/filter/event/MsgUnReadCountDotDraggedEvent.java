package com.galvonex.im.group.filter.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * The unread badge of a conversation was dragged; dragState 5 means it was dragged away (mark the
 * group read).
 */
public class MsgUnReadCountDotDraggedEvent {
    public final int dragState;
    public final Group group;

    public MsgUnReadCountDotDraggedEvent(int dragState, Group group) {
        this.dragState = dragState;
        this.group = group;
    }
}
