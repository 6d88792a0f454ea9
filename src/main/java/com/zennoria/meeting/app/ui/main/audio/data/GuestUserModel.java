package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A guest who is not on the mike (shows the spinner while invited from here).
 */
public class GuestUserModel implements IUserModel {

    private final MeetingUserStatusModel userStatus;

    public GuestUserModel(MeetingUserStatusModel userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public MeetingUserStatusModel getUserStatus() {
        return userStatus;
    }
}
