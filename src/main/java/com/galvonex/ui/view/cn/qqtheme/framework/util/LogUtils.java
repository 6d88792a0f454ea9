package com.galvonex.ui.view.cn.qqtheme.framework.util;

import android.util.Log;

/**
 * Log helper of the bundled picker framework, also used by the status bar colour and app list
 * code. Debug lines are written only when the "AndroidPicker" tag is loggable at DEBUG.
 */
public final class LogUtils {

    private static final String TAG = "AndroidPicker";

    private LogUtils() {
    }

    public static void d(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
