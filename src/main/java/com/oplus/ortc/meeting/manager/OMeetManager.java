package com.oplus.ortc.meeting.manager;

/**
 * Public door to the meeting SDK; the work is done by MeetManager.
 */
public final class OMeetManager {
    private OMeetManager() {
    }

    public static IMeetManager getInstance() {
        return MeetManager.getInstance();
    }
}
