package com.galvonex.im.events;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/**
 * New messages arrived in the open chat. The list is stored as passed, not copied.
 */
public class CurrentChatNewMsgEvent {
    public List<RecMessageItem> messages;

    public CurrentChatNewMsgEvent(List<RecMessageItem> messages) {
        this.messages = messages;
    }
}
