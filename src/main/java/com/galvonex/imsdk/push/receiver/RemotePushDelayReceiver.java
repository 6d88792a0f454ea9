/*
 * Broadcast receiver that does the same work as PushDelayReceiver. For the delayed-reconnect
 * action and for time, date and time-zone changes, it logs the same localized messages and calls
 * PushUtils.handleLogin. Unmatched actions and null intents do nothing.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.imsdk.R;
import com.galvonex.imsdk.push.PushUtils;

public class RemotePushDelayReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored rather than dereferenced.
        if (intent == null) return;

        // equals is called on the constant, so a null action simply matches no branch.
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction())) {// 延迟多长时间重连push

            PushUtils.logPush(AndroidUtils.getStringRes(R.string.server_restart));
            PushUtils.handleLogin();
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {//  时间被改变的
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.tips_server));
            PushUtils.handleLogin();
        } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {//  日期发生改变
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.data_change));
            PushUtils.handleLogin();

        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {//  时区变化
            PushUtils.logPush(AndroidUtils.getStringRes(R.string.time_changed));
            PushUtils.handleLogin();
        }
    }
}
