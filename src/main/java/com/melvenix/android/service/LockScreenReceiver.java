package com.melvenix.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.YZJLog;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;

/**
 * Registered by the home screen: when the screen goes off with the app in the background, the
 * gesture lock's timer starts, so the lock shows once the timeout has passed; the app's own
 * "notify cancel" broadcast clears its notifications.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFY_CANCEL = "com.melvenix.client.notify.cancel.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        YZJLog.debug("im-lock", "LockScreenReceiver " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            UnlockGesturePasswordActivity.startRunLockTimeWhenScreenOff(context);
        } else if (ACTION_NOTIFY_CANCEL.equals(action)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        }
    }
}
