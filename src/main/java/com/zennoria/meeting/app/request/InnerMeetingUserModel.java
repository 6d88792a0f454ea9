package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * One attendee as the meeting server sends it: who (userId, the engine's uid, name, photo,
 * company), the statuses (1 is on for camera and mike; conMikeStatus 4 is on the mike in a
 * conference; status 6 is being called) and when the attendee was invited.
 */
public class InnerMeetingUserModel implements Serializable {

    protected String id;
    protected String uid;
    protected String userId;
    protected long inviteTime;
    /** When the attendee last joined (the attendee lists page by it). */
    protected long lastJoinTime;
    protected int cameraStatus;
    protected int mikeStatus;
    protected int conMikeStatus;
    protected int status;
    protected String name;
    protected String photoUrl;
    protected String companyName;
    /** The attendee raised a hand to speak. */
    protected boolean applyMike;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public void setConMikeStatus(int conMikeStatus) {
        this.conMikeStatus = conMikeStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isApplyMike() {
        return applyMike;
    }

    public void setApplyMike(boolean applyMike) {
        this.applyMike = applyMike;
    }
}
