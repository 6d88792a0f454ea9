/*
 * Holds the details of a meeting invitation: password, web link, meeting id, the sender's open id,
 * the invited user ids and the meeting name. Values go in only through setters, each storing its
 * argument as given, with no checks.
 */
package com.oppo.video.entity;

import java.util.List;

public class BreenoInviteBean {

    private String passWord;
    private String webLink;
    private String meetingId;
    private String fromOpenId;
    private List<String> userIds;
    private String meetingName;

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setFromOpenId(String fromOpenId) {
        this.fromOpenId = fromOpenId;
    }
}
