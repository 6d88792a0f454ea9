/*
 * Shows a toast from any thread and replaces the previous toast of this class each time. Calls
 * made off the main thread are posted to the main looper. Each non-empty message cancels the
 * previous toast before the new one is shown.
 */
package com.alnedex.breeno_meet.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Holds the last toast shown; it is replaced on the main thread by each non-empty message.
     */
    private static Toast toast;


    /**
     * 简化用法
     */
    public static void showToast(Context context, CharSequence text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 按指定时长显示
     */
    public static void showToastWithDuration(final Context context, final CharSequence text, final int duration) {
        // A null context drops the message without showing anything.
        if (context == null) {
            return;
        }
        // Work from other threads is posted to a Handler on the main looper, so the toast is
        // always built on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(context, text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> showToastPosted(context, text, duration)
            );
        }
    }

    private static void showToastPosted(final Context context, final CharSequence text, final int duration) {
        showToastNow(context, text, duration);
    }

    private static void showToastNow(final Context context, final CharSequence text, final int duration) {
        try {
            // Null or empty text leaves any current toast on screen untouched.
            if (!TextUtils.isEmpty(text)) {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                // The application context is used, so the cached static toast keeps that context
                // rather than the caller's.
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
                toast.show();
            }
        } catch (Exception e) {
        }
    }

}
