package com.alnedex.im.router.zoom.module.common.join;

import androidx.fragment.app.FragmentActivity;

/**
 * Joins a meeting of one kind; from tells where the join started.
 */
public interface IJoinMeeting {

    FromType getFromType();

    /**
     * @param params params[0], when given, is the meeting's name
     */
    void join(FragmentActivity activity, String meetingId, FromType fromType, String... params);

    enum FromType {
        /** The list of meetings in progress. */
        LIST
    }
}
