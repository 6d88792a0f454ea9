package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;

import com.melvenix.android.domain.PushMessage;

/**
 * What the notification front and each channel manager offer: build the notification of a push
 * message, cancel the notifications of one channel, clear them all.
 */
public interface IYzjNotify {
    Notification buildNotification(Context mCon, PushMessage pushMessage, int requestCode, boolean isWork);

    /**
     * Cancels the shown notifications posted on the channel whose id is keyStr.
     */
    void cancelByKey(String keyStr);

    void clearAll();
}
