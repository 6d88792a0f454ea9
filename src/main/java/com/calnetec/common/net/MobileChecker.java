/*
 * Remembers in SharedPreferences whether the user allowed video playback on mobile data, and when.
 * setMobileAllowed stores the choice with the current time, and isMobileBlocked reports blocked
 * unless that choice is true and under seven days old. dismissTips and isTipsRecentlyDismissed
 * pair a dismissal time with a one-second window.
 */
package com.calnetec.common.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class MobileChecker {
    private static volatile MobileChecker instance;
    SharedPreferences prefs;
    boolean mobileAllowed = false;

    public MobileChecker(Context ctx) {
        String pre_key_video_check_mobile_network = "pre_key_video_check_mobile_network";
        String pref_key_use_mobile_network_playing_video = "pref_key_use_mobile_network_playing_video";
        String pref_key_last_time_use_mobile_network_playing_video = "pref_key_last_time_use_mobile_network_playing_video";

        prefs = ctx.getSharedPreferences(pre_key_video_check_mobile_network, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long lastuseMobileNetTime = prefs.getLong(pref_key_last_time_use_mobile_network_playing_video, 0L);
        // Seeds the timestamp only when none is stored; the allowed flag still defaults to false,
        // so playback stays blocked until setMobileAllowed(true).
        if (lastuseMobileNetTime == 0L) {
            // first time, 写入
            editor.putLong(pref_key_last_time_use_mobile_network_playing_video, System.currentTimeMillis());
            editor.apply();
        }
    }

    private boolean isMobileNetworkAllowed() {
        boolean value = prefs.getBoolean("pref_key_use_mobile_network_playing_video", false);
        long lastusetime = prefs.getLong("pref_key_last_time_use_mobile_network_playing_video", 0L);
        long lastusetimeSeconds = (System.currentTimeMillis() - lastusetime);

        // 7 × 24 × 60 × 60 × 1000 = 604,800,000, compared with a gap in milliseconds; a choice
        // saved eight days earlier gives 691,200,000 and reads as not allowed.
        long DAY_VALID_SECONDS = (long) 7 * 24 * 60 * 60 * 1000;
        return value && lastusetimeSeconds < DAY_VALID_SECONDS;
    }

    /**
     * ctx is used only by the call that creates the instance; later calls ignore their argument.
     */
    public static MobileChecker getInstance(Context ctx) {
        if (instance == null) {
            synchronized (MobileChecker.class) {
                if (instance == null) {
                    instance = new MobileChecker(ctx);
                }
            }
        }

        return instance;
    }

    public boolean isMobileBlocked() {
        return !isMobileNetworkAllowed();
    }

    public boolean isTipsRecentlyDismissed() {
        long lastDismissTime = prefs.getLong("pref_key_tips_dismiss_times", 0L);
        long timeGap = System.currentTimeMillis() - lastDismissTime;
        // With no stored time the gap is the whole current epoch time, so this stays false until
        // dismissTips has run.
        return timeGap < 1000L;
    }

    public void setMobileAllowed(final boolean allowed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_key_use_mobile_network_playing_video", allowed);
        editor.putLong("pref_key_last_time_use_mobile_network_playing_video", System.currentTimeMillis());
        editor.apply();
    }

    public void dismissTips() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("pref_key_tips_dismiss_times", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Built during construction by the no-argument Handler, which binds to the constructing
     * thread's Looper, so the first getInstance call must come from a thread that has one.
     */
    protected Handler handler = new Handler();
    private final int checkIntervalMs = 1000;
    private final int tipsIntervalMs = 3000;

}
