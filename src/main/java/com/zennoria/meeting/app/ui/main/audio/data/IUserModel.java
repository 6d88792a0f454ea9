package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee cell of the audio meeting's grid.
 */
public interface IUserModel extends IAudioAdapterModel {

    MeetingUserStatusModel getUserStatus();
}
