package com.galvonex.im.chat.event;

/**
 * userId closed the announcement notice of groupId (on another device).
 */
public class AnnouncementCloseNoticeEvent {
    private String groupId;
    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
