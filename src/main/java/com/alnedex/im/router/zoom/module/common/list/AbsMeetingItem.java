package com.alnedex.im.router.zoom.module.common.list;

import com.alnedex.im.router.zoom.module.common.join.IJoinMeeting;

import java.io.Serializable;

/**
 * A meeting in progress, as the list of meetings shows it; each kind of meeting supplies its own.
 */
public abstract class AbsMeetingItem implements Serializable {

    public abstract String getRoomId();

    public abstract String getTitle();

    public abstract String getCreatorName();

    public abstract String getAvatar();

    /** The icon of the meeting's kind (a drawable id). */
    public abstract int getIcon();

    /** How many have joined. */
    public abstract int getNum();

    /** How long the meeting has run, in milliseconds. */
    public abstract long getDuration();

    public abstract int getTextColor();

    /** Joins this meeting. */
    public abstract IJoinMeeting getJoinMeetingImpl();
}
