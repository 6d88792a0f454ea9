package com.galvonex.im.events;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of the open chat was withdrawn; message is the withdrawn message as it is now.
 */
public class CurrentChatMsgWithdrawnEvent {
    public RecMessageItem message;

    public CurrentChatMsgWithdrawnEvent(RecMessageItem message) {
        this.message = message;
    }
}
