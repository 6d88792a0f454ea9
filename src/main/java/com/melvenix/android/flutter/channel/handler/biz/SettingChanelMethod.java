/*
 * Passes the notification-setting call and its result straight to the companion of
 * NewMsgNotifySettingFragment, adding nothing here.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import com.melvenix.android.ui.fragment.NewMsgNotifySettingFragment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SettingChanelMethod {

    public static void handleNotifySetting(MethodCall call, MethodChannel.Result result) {
        NewMsgNotifySettingFragment.Companion.syncUpdatePushConfig(call, result);
    }
}
