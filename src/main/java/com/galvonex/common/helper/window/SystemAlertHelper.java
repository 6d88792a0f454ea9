/*
 * Checks and requests the permission to draw over other apps. requestOverlayPermission keeps the
 * callback and a weak reference to the activity, then opens the system settings screen with
 * request code 1004. The activity must forward its onActivityResult request code here, which
 * rechecks the permission, reports to the callback and clears the stored state.
 */
package com.galvonex.common.helper.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

public class SystemAlertHelper {

    private OnAlertPermissionCallback permissionCallback;
    private WeakReference<Activity> activityRef;

    public interface OnAlertPermissionCallback {
        void onPermissionDenied();

        void onPermissionResult(boolean called, boolean granted);
    }

    public interface OnLowVersionCallback {

    }

    public static boolean canDrawOverlays(Context context) {
        return canDrawOverlaysCompat(context, null);
    }

    public static boolean canDrawOverlaysCompat(Context context, OnLowVersionCallback callback) {
        // The callback argument is not used.
        return Settings.canDrawOverlays(context);
    }

    public void requestOverlayPermission(Activity activity, OnAlertPermissionCallback callback) {
        permissionCallback = callback;
        activityRef = new WeakReference<>(activity);
        if (Settings.canDrawOverlays(activity)) {
            // No settings screen is opened, so called is false.
            permissionCallback.onPermissionResult(false, false);
            // 已经授权过了，无需再授权，直接返回
            return;
        }

        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 1004);
        } catch (Exception e) {
            permissionCallback.onPermissionDenied();
            // 获取权限异常
        }

    }

    public boolean onActivityResult(int requestCode) {
        if (permissionCallback != null && requestCode == 1004) {
            // If the activity has been collected, nothing is reported and the callback stays
            // stored.
            if (activityRef != null && activityRef.get() != null) {
                if (Settings.canDrawOverlays(activityRef.get())) {
                    permissionCallback.onPermissionResult(true, false);
                } else {
                    permissionCallback.onPermissionDenied();
                }
                permissionCallback = null;
                activityRef = null;
            }
        }
        // Returns true for request code 1004 even with no pending callback, so the caller can tell
        // the code belongs here.
        return requestCode == 1004;
    }


}
