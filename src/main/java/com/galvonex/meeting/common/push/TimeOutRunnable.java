/*
 * Builds meeting notifications and, when run, replaces a ringing call notification with a quieter
 * timeout one. The static builders share one pattern: wrap the intent in a PendingIntent whose
 * request code is the notification id, get a builder for the channel from YzjNotification, and
 * apply the app icons, text and auto-cancel. The activity and broadcast variants are high priority
 * with vibration and the channel's sound, while the timeout variant uses default priority and the
 * app name as its title. run pauses MeetingHelper's entry, then cancels the old notification and
 * posts a new one under the same id on the common channel.
 */
package com.galvonex.meeting.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.ui.notification.NotificationIcon;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;

public class TimeOutRunnable extends NotificationRunnable {

    private String text;
    /**
     * The same id is used to pause the MeetingHelper entry, as the PendingIntent request code, and
     * as the notification slot that gets replaced.
     */
    private int notifyId;

    public TimeOutRunnable(int notifyId, String text, Intent intent) {
        super(intent);
        this.notifyId = notifyId;
        this.text = text;
    }


    /**
     * Used by run. The title comes from the app_name_all text rather than from the caller, and
     * FLAG_IMMUTABLE is set on every SDK level here, unlike in the other two builders.
     */
    public static NotificationCompat.Builder buildTimeOutBuilder(Context context, int codeNotify, Intent intent, String content, NotifyChannelType channelType) {
        // Using the notification id as the request code keeps the PendingIntents of different
        // meetings apart; FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the
        // same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, codeNotify, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = YzjNotification.getInstance().createBuilder(context, channelType);
        NotificationIcon icon = NotificationIcon.create(context);
        builder.setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(), icon.largeIconRes))
                .setSmallIcon(icon.smallIconRes)
                .setContentTitle(FlutterMultiLangModel.getFormattedText("app_name_all", null)).setContentText(content)
                .setTicker(content).setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        return builder;
    }

    /**
     * 点击时发送广播的通知
     */
    public static NotificationCompat.Builder buildBroadcastNotification(final Context context,
                                                                        int codeNotify,
                                                                        Intent intent,
                                                                        String title,
                                                                        String content, NotifyChannelType channelType) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added only from Android 12 (S) on, where a PendingIntent must declare
        // its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }

        // A tap sends the intent as a broadcast instead of starting an activity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, codeNotify, intent,
                flags);

        NotificationCompat.Builder builder = YzjNotification.getInstance().createBuilder(context,
                channelType);

        NotificationIcon icon = NotificationIcon.create(context);
        builder.setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        icon.largeIconRes))
                .setSmallIcon(icon.smallIconRes)
                .setContentTitle(title).setContentText(content)
                .setTicker(content).setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(NotificationConstants.Companion.getVibrationPattern())
                .setSound(channelType.getSoundUri())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    /**
     * 点击时打开 Activity 的通知
     */
    public static NotificationCompat.Builder buildActivityNotification(final Context context,
                                                                       int codeNotify, Intent intent,
                                                                       String title,
                                                                       String content, NotifyChannelType channelType) {
        int requestCode = codeNotify;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }

        // A tap opens the activity the intent targets, e.g. the calling screen built by
        // createCallIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context,
                        requestCode,
                        intent, flags);

        NotificationCompat.Builder builder = YzjNotification.getInstance().createBuilder(context,
                channelType);

        NotificationIcon icon = NotificationIcon.create(context);
        builder.setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                        icon.largeIconRes))
                .setSmallIcon(icon.smallIconRes)
                .setContentTitle(title).setContentText(content)
                .setTicker(content).setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(NotificationConstants.Companion.getVibrationPattern())
                .setSound(channelType.getSoundUri())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;

    }


    @Override
    public void run() {
        YZJLog.error(AbsMeetingPushImpl.TAG, "run: time out ");
        MeetingHelper.getInstance()
                .pauseNotification(notifyId);

        // The timeout notice goes to the COMMON channel, and no sound URI is set for it here.
        NotifyChannelType channelType = NotifyChannelType.COMMON;
        final Context context = YzjFoundationEnv.getApplication();
        // If the application or the intent is gone, only the pause happens.
        if (context != null && getIntent() != null) {
            Notification notification = buildTimeOutBuilder(context, notifyId, getIntent(), text, channelType).build();
            // Cancelling first and then posting under the same id stops the insistent ringing and
            // puts the timeout text in its place.
            YzjNotification.getInstance()
                    .cancelNotification(notifyId);
            YzjNotification.getInstance()
                    .notifyChannel(channelType, notifyId, notification);
        }

    }
}
