package com.galvonex.im.events;

import com.galvonex.imsdk.entity.MessageChange;

/**
 * A message changed (quick expressions, replies, pin...) and the change came by direct push.
 */
public class MessageChangeDirectPushEvent {
    public final MessageChange messageChange;

    public MessageChangeDirectPushEvent(MessageChange messageChange) {
        this.messageChange = messageChange;
    }

    @Override
    public String toString() {
        return "MessageChangeDirectPushEvent{messageChange=" + messageChange + '}';
    }
}
