/*
 * Shows short toasts from a string resource or plain text, reusing one shared Toast instance. The
 * public delayed methods cancel the visible toast and post the display 200 ms later through
 * ThreadPools. Display first tries a custom layout at the top of the screen, 102 dp down. If that
 * reports failure, a standard Toast.makeText toast is shown instead, and its errors are logged.
 * Any failure while building the custom toast clears the shared instance, so the next call creates
 * a fresh one.
 */
package com.oplus.ortc.meeting.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oplus.ortc.meeting.R;
import com.oplus.ortc.meeting.baselib.util.ThreadPools;
import com.oplus.ortc.meeting.baselib.util.DisplayUtil2;
import com.oplus.ortc.meeting.baselib.util.Logger2;

public class ToastUtil {
    /**
     * Shared toast reused by every path; set to null after a failure and recreated on the next
     * show.
     */
    private static Toast currentToast = null;

    public ToastUtil() {
    }

    public static void cancelToast() {
        if (currentToast != null) {
            // The reference is kept, so the next show reuses the cancelled toast.
            currentToast.cancel();
        }

    }

    private static void showResToast(int message) {
        // Gravity 48 is Gravity.TOP, with x offset 0 and a y offset of 102 dp converted to pixels.
        if (!tryShowResToast(message, 48, 0, DisplayUtil2.dpToPx(102.0F))) {
            try {
                makeResToast(message);
            } catch (Exception e) {
                Logger2.error("ToastUtil", e);
            }
        }
    }

    private static void showTextToast(String message) {
        if (!tryShowText(message, 48, 0, DisplayUtil2.dpToPx(102.0F))) {
            try {
                makeTextToast(message);
            } catch (Exception e) {
                Logger2.error("ToastUtil", e);
            }
        }

    }

    private static boolean tryShowResToast(int message, int gravity, int xOffset, int yOffset) {
        try {
            // Failures such as an unknown resource ID are caught and reported as false, so the
            // caller falls back to makeResToast.
            return tryShowText(AppContextHolder.getContext().getApplicationContext().getString(message), gravity, xOffset, yOffset);
        } catch (Throwable th) {
            return false;
        }

    }

    private static boolean tryShowText(String message, int gravity, int xOffset, int yOffset) {
        try {
            Context applicationContext = AppContextHolder.getContext().getApplicationContext();
            if (currentToast == null) {
                currentToast = new Toast(applicationContext);
                currentToast.setDuration(0);
            }

            // A fresh view is inflated on every call and replaces the previous one, so old text
            // never carries over.
            View view = LayoutInflater.from(applicationContext).inflate(R.layout.omeet_custom_toast_view, null);
            currentToast.setView(view);
            if (currentToast.getView() != null) {
                TextView textView = (TextView) currentToast.getView().findViewById(R.id.toast_text_content);
                textView.setText(message);
                currentToast.setGravity(gravity, xOffset, yOffset);

                try {
                    currentToast.show();
                } catch (Throwable th) {
                    currentToast = null;
                }
                // Reached even when show throws, so the caller skips the fallback and that message
                // is not shown.
                return true;
            }
        } catch (Throwable th) {
            currentToast = null;
        }

        // False only when the toast has no view or something before show threw; this triggers the
        // caller's fallback.
        return false;
    }

    @SuppressLint({"ShowToast"})
    public static void showResToastDelayed(int message) {
        cancelToast();
        ThreadPools.postDelayed(() -> {
            showResToast(message);
        }, 200L);
    }

    @SuppressLint({"ShowToast"})
    public static void showTextToastDelayed(String message) {
        cancelToast();
        ThreadPools.postDelayed(() -> {
            showTextToast(message);
        }, 200L);
    }

    private static void makeResToast(int message) {
        Context context;
        if (currentToast == null) {
            context = AppContextHolder.getContext().getApplicationContext();
            currentToast = Toast.makeText(context, context.getString(message), 0);
        } else {
            currentToast.setText(AppContextHolder.getContext().getApplicationContext().getString(message));
            currentToast.setDuration(0);
        }

        currentToast.show();
    }

    private static void makeTextToast(String message) {
        if (currentToast == null) {
            currentToast = Toast.makeText(AppContextHolder.getContext().getApplicationContext(), message, 0);
        } else {
            currentToast.setText(message);
            currentToast.setDuration(0);
        }

        currentToast.show();
    }
}
