/*
 * Gives the SDK's entry points one-call ways to end or leave the current meeting through
 * MeetingState, and converts engine volumes to drawable levels.
 */
package com.oplus.ortc.meeting.util;

import com.oplus.ortc.meeting.business.conference.room.MeetingState;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;

/**
 * Meeting-room actions that the SDK's entry points call.
 */
public final class MeetingRoomHelper {
    /** The engine reports volumes 0..100; a level-list drawable takes 0..10000. */
    private static final int MAX_VOLUME = 100;
    private static final int MAX_LEVEL = 10000;

    private MeetingRoomHelper() {
    }

    public static void endMeeting() {
        MeetingState.getInstance().leaveMeet(true, null, OMeetLeaveType.NORMAlLY);
    }

    public static void leaveMeeting() {
        MeetingState.getInstance().leaveMeet(false, null, OMeetLeaveType.NORMAlLY);
    }

    public static int volumeToLevel(int volume) {
        int clamped = Math.max(0, Math.min(MAX_VOLUME, volume));
        // Out-of-range volumes are clamped first; for example, 37 gives 37 * 10000 / 100 = 3700,
        // and 150 gives 10000.
        return clamped * MAX_LEVEL / MAX_VOLUME;
    }
}
