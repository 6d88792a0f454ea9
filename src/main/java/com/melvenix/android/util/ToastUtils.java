/*
 * Shows toasts from any thread while keeping at most one toast from this class on screen.
 * showToastText picks a context and shows the toast directly on the main thread, or posts it to
 * the main handler from other threads. showToastInternal cancels the previous toast, held weakly,
 * before showing a new one. A registered current activity, also held weakly, is preferred over the
 * application context.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.common.util.HandlerUtil;

import java.lang.ref.WeakReference;

public class ToastUtils {

    private static WeakReference<Activity> currentActivity = null;
    private static WeakReference<Toast> lastToast = null;

    static void showToastDirect(Context context, CharSequence message, int length) {
        showToastInternal(context, message, length);
    }

    private static Context getToastContext(Context fallback) {
        // The weak reference lets a finished activity be collected; once it is cleared, the
        // fallback's application context is used.
        Activity activity = currentActivity == null ? null : currentActivity.get();
        if (activity != null) {
            return activity;
        }
        return fallback.getApplicationContext();
    }

    public static void setCurrentActivity(Activity activity) {
        // Passing null clears the registered activity.
        currentActivity = (activity == null) ? null : new WeakReference<>(activity);
    }

    public static void showShortToastById(Context activity, int messageId) {
        showToastById(activity, messageId, Toast.LENGTH_SHORT);
    }

    public static void showToastById(Context activity, final int messageId, final int toastLength) {
        if (activity == null) return;
        // The string resource is resolved with the caller's context, not with the context the
        // toast is shown in.
        showToastText(activity, activity.getString(messageId), toastLength);
    }

    public static void showShortToastText(Context activity, final CharSequence text) {
        showToastText(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context activity, final CharSequence text, final int toastLength) {
        if (activity == null) return;
        final Context toastContext = getToastContext(activity);
        // Off the main thread the toast is not built here; the post moves both creation and
        // display onto the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastInternal(toastContext, text, toastLength);
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToastDirect(toastContext, text, toastLength);
                }
            });
        }
    }

    public static void showLongToastText(Context activity, final CharSequence text) {
        showToastText(activity, text, Toast.LENGTH_LONG);
    }

    private static void showToastInternal(Context context, CharSequence message, int length) {
        // Any exception thrown while making or showing the toast is swallowed, so callers never
        // see a failure.
        try {
            // Null or empty text shows nothing and leaves the previous toast in place.
            if (!TextUtils.isEmpty(message)) {
                Toast last = lastToast == null ? null : lastToast.get();
                if (last != null) {
                    last.cancel();
                }
                Toast newToast = Toast.makeText(context, message, length);
                lastToast = new WeakReference<>(newToast);
                newToast.show();
            }
        } catch (Exception e) {
        }
    }
}
