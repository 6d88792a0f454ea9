/*
 * Request bodies are built through the three constructors and the setters. Optional values sit in
 * boxed fields, so an unset one stays null and is left out of the JSON, while each primitive
 * getter turns null into false or 0. The String and List fields are returned as they are stored.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the meeting-room requests (create, join, heartbeat, destroy): the room and what
 * the request says about it. Fields left null are left out of the JSON.
 */
public class MeetingCtoInfo implements IProguardKeeper {

    /**
     * The room the request targets. It stays null only with the no-argument constructor until
     * setRoomId is called.
     */
    private String roomId;
    /** Join or establish without ringing the invitees. */
    private Boolean muteRing;
    /** Why the room is destroyed. */
    public String action;
    private Long updateTime;
    private Integer mikeStatus;
    private Integer cameraStatus;
    private String uid;
    private List<String> inviteeIds;
    private Integer meetingType;
    private String support;
    private String groupId;
    private Boolean differentCircle;
    private String sdkAppId;
    private String userSig;

    public MeetingCtoInfo() {
    }

    public MeetingCtoInfo(String roomId) {
        this.roomId = roomId;
    }

    /**
     * muteRing is boxed here, so even false is set and sent, while the one-argument form leaves it
     * null.
     */
    public MeetingCtoInfo(String roomId, boolean muteRing) {
        this.roomId = roomId;
        this.muteRing = muteRing;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Null reads as false, so an unset muteRing and an explicit false look the same to callers.
     */
    public boolean getMuteRing() {
        return muteRing != null && muteRing;
    }

    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    /**
     * Returns 0 when unset; for example, new MeetingCtoInfo("r") reports 0 while sending no
     * updateTime.
     */
    public long getUpdateTime() {
        return updateTime == null ? 0 : updateTime;
    }

    /**
     * Any call, even with 0, makes the field non-null so that it is sent.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An unset status and an explicit 0 both read as 0.
     */
    public int getMikeStatus() {
        return mikeStatus == null ? 0 : mikeStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public int getCameraStatus() {
        return cameraStatus == null ? 0 : cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The stored list is returned, so changes to it show in the body.
     */
    public List<String> getInviteeIds() {
        return inviteeIds;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    /**
     * Returns 0 when no type was set.
     */
    public int getMeetingType() {
        return meetingType == null ? 0 : meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Null reads as false, as with muteRing.
     */
    public boolean getDifferentCircle() {
        return differentCircle != null && differentCircle;
    }

    public void setDifferentCircle(boolean differentCircle) {
        this.differentCircle = differentCircle;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
