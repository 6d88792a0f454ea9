/*
 * Runs as a foreground service whose notification shows the "name" and "content" extras of the
 * start intent. Tapping it sends a "single_chat_voice" broadcast to
 * FlutterSingleChatNotificationReceiver. Each start rebuilds the notification under the same id,
 * so it replaces the previous one. Destroying the service removes it.
 */
package com.melvenix.android.flutter.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.melvenix.android.flutter.broadcast.FlutterSingleChatNotificationReceiver;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.push.TimeOutRunnable;

public class FlutterNotificationForegroundService extends Service {
    private static final String LOG_TAG = FlutterNotificationForegroundService.class.getSimpleName();
    /**
     * Written by buildNotification before startForeground reads it in onStartCommand.
     */
    private int notificationId;

    public FlutterNotificationForegroundService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        YZJLog.error(LOG_TAG, "onBind");
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        YZJLog.error(LOG_TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        YZJLog.error(LOG_TAG, "onDestroy");
        // Passing true removes the notification along with foreground status.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YZJLog.error(LOG_TAG, "onStartCommand");
        // A null intent leaves both texts empty, and a missing extra yields null from
        // getStringExtra.
        String name = "";
        String content = "";
        if (intent != null) {
            name = intent.getStringExtra("name");
            content = intent.getStringExtra("content");
        }
        Notification notification = buildNotification(name, content);
        startForeground(notificationId, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification buildNotification(String name, String content) {
        // The fixed key makes the id the same on every start: "1".hashCode() is 49, so the id is
        // 49.
        notificationId = getNotificationId("1");
        NotifyChannelType notifyChannelType = NotifyChannelType.MEETING;
        Intent intent = new Intent(this, FlutterSingleChatNotificationReceiver.class);
        intent.setAction("single_chat_voice");
        return TimeOutRunnable.buildBroadcastNotification(this, notificationId, intent, name, content, notifyChannelType).build();
    }


    public static int getNotificationId(String cid) {
        // The remainder keeps the sign of the hash, so ids can be negative. Zero becomes 10002
        // because startForeground does not accept an id of 0.
        int cidKey = cid.hashCode() % Integer.MAX_VALUE;

        if (cidKey == 0) {
            cidKey = 10002;
        }

        return cidKey;
    }
}
