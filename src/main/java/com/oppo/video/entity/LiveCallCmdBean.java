/*
 * Models one pushed call command. LiveCallEventHandler fills it from the push JSON through
 * GsonUtils.fromJson, uses meeting id, event and timestamp to filter repeats, then reads the other
 * fields for whichever action the event selects. A field missing from the JSON keeps its Java
 * default: null for strings, 0 for the timestamp and false for the flags.
 */
package com.oppo.video.entity;

import com.galvonex.request.IProguardKeeper;

public class LiveCallCmdBean implements IProguardKeeper {

    private String fromOpenId;
    private String fromEid;
    private String passWord;
    private String passWordMd;
    private String webLink;
    private String meetingId;
    /**
     * Passed, together with muteRing, to VideoCallCheckHelp when the event is "call".
     */
    private String from;
    private String meetingName;
    private String userId;
    /**
     * Selects the action in LiveCallEventHandler's switch and, appended to the meeting id, forms
     * the key given to MeetingHelper.addBreenoMeeting.
     */
    private String event;
    /**
     * Compared per event name in LiveCallEventHandler.isDuplicate: only a strictly newer value
     * than the last one seen lets the command through.
     */
    private long timestamp;
    private String inviteId;
    /**
     * Forwarded for "call" events to the room-status check together with the from field.
     */
    private boolean muteRing;
    private boolean useApi;

    public long getTimestamp() {
        return timestamp;
    }

    public String getEvent() {
        return event;
    }

    public boolean isUseApi() {
        return useApi;
    }

    public String getFromEid() {
        return fromEid;
    }

    public String getFromOpenId() {
        return fromOpenId;
    }

    public String getFrom() {
        return from;
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public boolean isMuteRing() {
        return muteRing;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getPassWordMd() {
        return passWordMd;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getUserId() {
        return userId;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromEid(String fromEid) {
        this.fromEid = fromEid;
    }

    public void setFromOpenId(String fromOpenId) {
        this.fromOpenId = fromOpenId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }
    
    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPassWordMd(String passWordMd) {
        this.passWordMd = passWordMd;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUseApi(boolean useApi) {
        this.useApi = useApi;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
