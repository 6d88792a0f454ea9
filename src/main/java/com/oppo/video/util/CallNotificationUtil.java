/*
 * Posts and removes incoming-call notifications, each keyed by a number derived from a string.
 * showCallNotification builds an insistent, lock-screen-visible notification on the meeting
 * channel and schedules a timeout task under the same id. removeCallNotification cancels both by
 * recomputing that id, so it must be given the same string that was passed as roomId.
 */
package com.oppo.video.util;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.util.AndroidUtils;
import com.oppo.video.R;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.push.TimeOutRunnable;
import com.galvonex.utils.AppPackageNameUtils;

public class CallNotificationUtil {

    public static int toNotificationId(String roomName) {
        // The remainder keeps the value strictly between -MAX_VALUE and MAX_VALUE, so ids can be
        // negative. For example, "1" hashes to 49 and stays 49.
        int id = roomName.hashCode() % Integer.MAX_VALUE;
        if (id == 0) {
            // Zero is mapped to 10001 so the id is also usable with startForeground, which rejects
            // 0.
            id = 10001;
        }
        return id;
    }

    public static void showCallNotification(String roomId, String roomName, String socialName, Intent intent) {

        Application context = YzjFoundationEnv.getApplication();
        if (AppPackageNameUtils.isLbs(context)) {
            YZJLog.error("CallNotificationUtil", "ASB mode: skip meeting call notification");
            return;
        }
        if (context == null || intent == null) {
            return;
        }

        String contentStr = AndroidUtils.getFormattedString(R.string.meeting_notification_call_content, socialName, roomName);
        int id = toNotificationId(roomId);
        NotifyChannelType channelType = NotifyChannelType.MEETING;
        channelType.setSoundUri(NotificationConstants.Companion.getSoundUri());
        NotificationCompat.Builder builder = TimeOutRunnable.buildActivityNotification(context,
                id, intent, socialName, contentStr, channelType);

        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置锁屏可见
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification notification = builder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
        // opened.
        notification.flags |= Notification.FLAG_INSISTENT;

        YzjNotification.getInstance().notifyChannel(channelType, id, notification);

        String timeOutContent = AndroidUtils.getFormattedString(R.string.meeting_notification_timeout_content, socialName, roomName);
        // After 30 seconds the timeout task for this id runs, unless removeCallNotification
        // cancels it first.
        MeetingHelper.getInstance().postNotification(id, new TimeOutRunnable(id, timeOutContent,intent), 30000L);
    }

    public static void removeCallNotification(String roomName) {
        YZJLog.error("CallNotificationUtil", "removeNotify: " + roomName);
        int id = toNotificationId(roomName);
        MeetingHelper.getInstance().cancelNotification(id);
        YzjNotification.getInstance().cancelNotification(id);
    }
}
