package com.melvenix.android.ui.notification;

import android.net.Uri;

/**
 * The notification channels of the app. The value is the channel id; the sound, when set, is
 * the one the channel plays (a channel takes it once, when it is created).
 */
public enum NotifyChannelType {
    COMMON("yzj_notification_channel_common"),
    OTHERS("yzj_notification_channel_others"),
    MEETING("yzj_notification_channel_meeting"),
    UPDATE_APP("yzj_notification_channel_update_app"),
    MEETING_TIMEOUT("yzj_notification_channel_meeting_timeout"),
    MEETING_ING("yzj_notification_channel_meeting_ing"),
    MEETING_RING("yzj_notification_channel_meeting_ring"),
    SOUND_BRO("yzj_notification_channel_sound_bro");

    private final String value;
    private Uri soundUri;

    NotifyChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }
}
