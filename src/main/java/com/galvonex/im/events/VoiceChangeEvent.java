package com.galvonex.im.events;

/**
 * The voice message msgId changed (played, or its text recognised).
 */
public class VoiceChangeEvent {
    public final String msgId;

    public VoiceChangeEvent(String msgId) {
        this.msgId = msgId;
    }
}
