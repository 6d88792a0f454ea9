/*
 * Carries a single speakerOn flag, set by the constructor and returned by getSpeakerOn.
 */
package com.dalromex.service.data;

public class CallSpeakerEvent {
    boolean speakerOn;

    public CallSpeakerEvent(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean getSpeakerOn() {
        return speakerOn;
    }

}
