package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The room state the server answers a heartbeat or state query with: the room, its creator, and
 * whether the meeting has ended.
 */
public class MeetingStateBean implements IProguardKeeper {

    private String id;
    private String creatorUserId;
    private boolean end;

    public String getId() {
        return id;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public boolean isEnd() {
        return end;
    }
}
