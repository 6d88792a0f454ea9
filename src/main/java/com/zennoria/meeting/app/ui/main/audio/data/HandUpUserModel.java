package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A guest who raised a hand to speak (a tap lets the host answer).
 */
public class HandUpUserModel implements IUserModel {

    private final MeetingUserStatusModel userStatus;

    public HandUpUserModel(MeetingUserStatusModel userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public MeetingUserStatusModel getUserStatus() {
        return userStatus;
    }
}
