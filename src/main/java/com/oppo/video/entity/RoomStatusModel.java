/*
 * Holds a room status snapshot: id, creator, status code, meeting type and user count. It has
 * getters and no setters, so none of these values can be changed through its methods.
 */
package com.oppo.video.entity;

import com.galvonex.request.IProguardKeeper;

public class RoomStatusModel implements IProguardKeeper {
    private String id;
    private String creatorUserId;
    private int status;
    private int meetingType;
    private int userCount;

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public String getId() {
        return id;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getStatus() {
        return status;
    }

    public int getUserCount() {
        return userCount;
    }

}
