package com.oplus.ortc.meeting.event;

/**
 * EventBus event to the meeting screens, named by its action.
 */
public class PageEvent {
    public final String action;

    public PageEvent(String action) {
        this.action = action;
    }
}
