package com.galvonex.im.chat.event;

/**
 * The open chat's extended settings changed on the server at extendUpdateTime.
 */
public class ExtendUpdateEvent {
    public final String extendUpdateTime;

    public ExtendUpdateEvent(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }
}
