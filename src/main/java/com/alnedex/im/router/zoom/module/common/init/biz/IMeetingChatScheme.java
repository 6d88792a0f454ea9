package com.alnedex.im.router.zoom.module.common.init.biz;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

/**
 * Handles a meeting scheme met in a chat (a meeting message or card) for one kind of meeting.
 */
public interface IMeetingChatScheme {

    boolean isSupported(String scheme);

    /**
     * Creates the meeting from the creation screen: userId is the person of a one-to-one chat ("" in
     * a group), name the meeting's title, startTime and startTimeZone its start as shown, startTimestamp
     * its start in ms; muteRing true sends it to the chat without ringing, false starts it now.
     */
    void parse(FragmentActivity activity, Group group, String userId, String name, String startTime,
               String startTimeZone, long startTimestamp, boolean muteRing);
}
