package com.zennoria.meeting.app.request;

import android.text.TextUtils;

/**
 * A meeting room as the server answers a create or pre-join request. The app passes it between
 * screens as a Serializable extra.
 */
public class MeetingCtoModel extends InnerMeetingCtoModel {

    /** The meeting type of a voice call, the type the call screens start voice calls with. */
    public static final String TYPE_PHONE = "4";

    private String roomId;
    private String title;
    private String meetingName;
    private boolean creator;
    private String meetingType;
    private long timeStamp;
    private String sign;
    private boolean haveSummary;
    private String shortHandInfoUrl;
    private boolean fileShareEnabled;
    private boolean liveMeeting;

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The meeting's name; the title when the server sends no name. */
    public String getMeetingName() {
        return TextUtils.isEmpty(meetingName) ? title : meetingName;
    }

    /** Whether the current user created the room. */
    public boolean isCreator() {
        return creator;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public boolean isPhoneMeeting() {
        return TYPE_PHONE.equals(meetingType);
    }

    public boolean isVideoMeeting() {
        return !TextUtils.isEmpty(meetingType) && !isPhoneMeeting();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    /** Whether the meeting is recorded to a voice summary. */
    public boolean haveSummary() {
        return haveSummary;
    }

    /** The page of the meeting's voice summary; may be empty. */
    public String getShortHandInfoUrl() {
        return shortHandInfoUrl;
    }

    /** Whether attendees other than the host may share files. */
    public boolean isFileShareEnabled() {
        return fileShareEnabled;
    }

    /** Whether the meeting is broadcast live to watchers. */
    public boolean isLiveMeeting() {
        return liveMeeting;
    }
}
