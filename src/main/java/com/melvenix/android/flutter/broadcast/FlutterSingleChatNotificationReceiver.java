package com.melvenix.android.flutter.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.YZJLog;

/**
 * A tap on the ongoing call's notification ("single_chat_voice"): the app's task, with the call
 * page on top, comes back to the front.
 */
public class FlutterSingleChatNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"single_chat_voice".equals(intent.getAction())) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        // A launcher intent with NEW_TASK brings the running task forward as it is.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        YZJLog.debug("FlutterSingleChat", "bring call to front");
        context.startActivity(launch);
    }
}
