/*
 * Serves Flutter sound and notification requests. It reports whether app notifications are
 * enabled, reads the ringer mode, reposts a sound setting as a bus event, and opens the system
 * notification or sound settings screens from the current activity. Both settings openers do
 * nothing without a current activity, and fall back to a broader screen when the specific one
 * fails to start.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.FlutterSoundDataEvent;
import com.melvenix.android.util.BusProvider;
import com.galvonex.core.YzjFoundationEnv;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SoundChannelMethod {
    /**
     * 是否打开通知
     */
    public static void isNotificationEnabled(Object call, MethodChannel.Result result) {
        // Uses the application context, so it needs no foreground activity; replies with a plain
        // boolean.
        boolean isEnabled = NotificationManagerCompat.from(MelvenixApplication.getContext()).areNotificationsEnabled();
        result.success(isEnabled);
    }

    /**
     * 获取铃声模式状态
     */
    public static int getRingerMode2(Object call, MethodChannel.Result result) {
        // Hands the AudioManager ringer mode, one of its RINGER_MODE constants, back to the Java
        // caller as the return value; result is not answered.
        AudioManager audioManager = (AudioManager) MelvenixApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /**
     * 是否打开通知刷新重做
     */
    public static void postSoundSetting(MethodCall call, MethodChannel.Result result) {
        // success is unboxed directly, so it must be present. The value is broadcast as a
        // FlutterSoundDataEvent, and the call is not answered.
        boolean isEnabled = (boolean) call.argument("success");
        BusProvider.post(new FlutterSoundDataEvent(isEnabled));
    }

    /**
     * 打开系统-》 app通知设置页面
     */
    public static void openNotificationSettings(Object call, MethodChannel.Result result) {
        if (YzjFoundationEnv.getCurrentActivity() == null) {
            return;
        }
        try {
            Intent localIntent = new Intent();
            // The action and extra are the string values of
            // Settings.ACTION_APP_NOTIFICATION_SETTINGS and Settings.EXTRA_APP_PACKAGE. If that
            // screen fails to start, the catch opens the app-details screen for the same package
            // instead.
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", YzjFoundationEnv.getCurrentActivity().getPackageName());
            YzjFoundationEnv.getCurrentActivity().startActivity(localIntent);
        } catch (Exception e) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", YzjFoundationEnv.getCurrentActivity().getPackageName(), null));
            YzjFoundationEnv.getCurrentActivity().startActivity(localIntent);
        }
    }

    /**
     * 打开系统-》 app声音设置页面
     */
    public static void openSoundSettings(Object call, MethodChannel.Result result) {
        if (YzjFoundationEnv.getCurrentActivity() == null) {
            return;
        }
        try {
            // If the sound settings screen fails to start, the general settings screen opens
            // instead.
            Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);  //铃声设置界面
            YzjFoundationEnv.getCurrentActivity().startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            YzjFoundationEnv.getCurrentActivity().startActivity(intent);
        }
    }
}
