package com.zennoria.meeting.app.helper;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the meeting feature that the meeting screens read.
 */
public class CallMeetingConstants {

    /**
     * The open eids of the users who may open the video debug dialogs (frame rate, beauty) from
     * the meeting title. The list is the meeting server's configuration, which nothing here
     * fetches: nobody may.
     */
    public static List<String> getVConsoleAllowMembers() {
        return Collections.emptyList();
    }
}
