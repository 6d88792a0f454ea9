package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.imsdk.push.PushUtils;

/**
 * Heartbeat alarms of the push socket in the IM service process (same branches as PingReceiver):
 * the ping alarm sends the next ping; the pong alarm fires only when no pong cancelled it within
 * its 10 s, so the socket is taken as dead and push logs in again. Null intents and other actions
 * are ignored.
 */
public class RemotePingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if ("com.melvenix.android.push.action.ping".equals(intent.getAction())) {
            PushUtils.sendHeartbeat();
        } else if ("com.melvenix.android.push.action.pong".equals(intent.getAction())) {
            PushUtils.logPush("pong timeout");
            PushUtils.handleLogin();
        }
    }
}
