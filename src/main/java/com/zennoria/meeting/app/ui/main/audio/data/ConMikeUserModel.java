package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee on the mike (shows the volume or the mike-off icon).
 */
public class ConMikeUserModel implements IUserModel {

    private final MeetingUserStatusModel userStatus;

    public ConMikeUserModel(MeetingUserStatusModel userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public MeetingUserStatusModel getUserStatus() {
        return userStatus;
    }
}
