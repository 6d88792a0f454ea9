/*
 * Receives the result of a notification-permission request for a local push message. When
 * permission is granted, it builds a PushMessage from its content and groupId fields and posts it
 * as a system notification. When permission is denied, it shows a toast instead.
 */
package com.galvonex.im.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;
import java.util.UUID;

class LocalMessageNotificationUtil$4 implements PermissionListener {
    /**
     * content and groupId are read only in onSucceed, so they must be assigned before the listener
     * fires, or the message carries nulls.
     */
    String content;
    String groupId;

    @Override
    public void onFailed(int n, final List<String> list) {
        TTPermissionUtils.instance.showNoNotifyPermissionToast();
    }

    @Override
    public void onSucceed(int n, final List<String> list) {
        final PushMessage message = new PushMessage();
        // A fresh random UUID gives each posted message its own id.
        message.id = UUID.randomUUID().toString();
        message.groupId = this.groupId;
        message.content = this.content;
        message.type = "-1";
        message.mode = 1;
        final Context context = MelvenixApplication.getContext();
        // The incoming n is overwritten and reused to hold the notification id derived from the
        // message.
        n = MelvenixPushManager.getNotificationId(message);
        // Passes true as the last argument, where the send-failed path in
        // LocalMessageNotificationUtil passes false.
        final Notification buildNotification = YzjNotification.getInstance().buildNotification(context, message, n, true);
        // A null notification means nothing is posted.
        if (buildNotification != null) {
            ((NotificationManager) context.getSystemService("notification")).notify(n, buildNotification);
        }
    }
}
