package com.oplus.ortc.meeting.event;

/**
 * EventBus event to the meeting screens, named by its action.
 */
public class RemoteEvent {
    public final String action;

    public RemoteEvent(String action) {
        this.action = action;
    }
}
