/*
 * Broadcast receiver that restarts push login. It reacts to a delayed-reconnect action and to
 * system changes of time, date or time zone. Each matching action logs a localized message and
 * then calls PushUtils.handleLogin; any other action does nothing.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.imsdk.R;
import com.galvonex.imsdk.push.PushUtils;

public class PushDelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so nothing below has to check it.
        if (intent == null) return;

        // The constant is the receiver of equals, so a null action fails every comparison instead
        // of throwing.
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction())) {
            // 延迟多长时间重连push，
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.server_restart));
            PushUtils.handleLogin();
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.tips_server));
            PushUtils.handleLogin();
        } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.data_change));
            PushUtils.handleLogin();
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.time_changed));
            PushUtils.handleLogin();

        }

    }
}
