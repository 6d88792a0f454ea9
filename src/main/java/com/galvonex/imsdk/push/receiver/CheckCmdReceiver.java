package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.imsdk.push.PushUtils;

/**
 * Check-cmd alarm of the push socket: hands the cached push commands to the observers
 * again, which also rearms the alarm. Null intents and other actions are ignored.
 */
public class CheckCmdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if ("com.melvenix.android.push.action.checkcmd".equals(intent.getAction())) {
            PushUtils.dispatchCachedMessages();
        }
    }
}
