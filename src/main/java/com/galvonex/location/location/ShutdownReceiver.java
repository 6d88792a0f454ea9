/*
 * Treats any broadcast it receives as a location timeout. onReceive tells NewLocationManager to
 * handle the timeout and then cancels the alarm through cancelAlarm. cancelAlarm rebuilds the
 * broadcast PendingIntent with FLAG_NO_CREATE, so it only cancels one that is already registered;
 * both methods log and swallow exceptions.
 */
package com.galvonex.location.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.YZJLog;

public class ShutdownReceiver extends BroadcastReceiver {

    public static void cancelAlarm(Context context) {
        try {
            Intent intent = new Intent(context, ShutdownReceiver.class);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 and an intent naming only this class must match the ones used when
            // the alarm was set, or null comes back and nothing is cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                YZJLog.error("ShutdownReceiver", "cancelAlarmManager");
                am.cancel(pendingIntent);
            }
        } catch (Exception e) {
            YZJLog.error("ShutdownReceiver", "cancelAlarmManager:Exception");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            YZJLog.error("ShutdownReceiver", "onReceiveLocationError");
            NewLocationManager.INSTANCE.handleTimeout();
            cancelAlarm(context);
        } catch (Exception e) {
            YZJLog.error("ShutdownReceiver", "onReceive:Exception");
        }
    }
}
