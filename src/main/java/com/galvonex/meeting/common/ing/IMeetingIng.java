package com.galvonex.meeting.common.ing;

import android.content.Context;

/**
 * A meeting that is running. MeetingHelper holds the current one, so that a second meeting is
 * not created or joined while it runs.
 */
public interface IMeetingIng {

    /**
     * The room of the running meeting.
     */
    String getRoomId();

    /**
     * Brings the running meeting's screen back to the front.
     */
    void backToMeeting(Context activity);

    /**
     * Runs once no meeting is in the way.
     */
    interface OnDestroyCallback {
        void onFinish();
    }
}
