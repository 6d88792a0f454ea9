/*
 * Asks for the permission to draw over other apps on behalf of an Activity and reports the outcome
 * through a callback. If the permission is already granted, onPermissionGranted(false, false) runs
 * at once on the caller's thread. Otherwise the system overlay settings page for this package
 * opens with request code 1004, and a failure to launch it reports onPermissionDenied. The
 * callback and a weak Activity reference are stored on the helper.
 */
package com.alnedex.breeno_meet.single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

public  class SystemAlertHelper {

    //弹窗权限申请对象
    private OnAlertPermissionCallback callback;

    //弹窗权限申请Activity
    private WeakReference<Activity> activityRef;

    public void requestOverlayPermission(Activity activity, OnAlertPermissionCallback callback){
        this.callback = callback;
        activityRef = new WeakReference<>(activity);
        if (Settings.canDrawOverlays(activity)) {
            this.callback.onPermissionGranted(false, false);
        }else {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 1004);
            } catch (Exception e) {
                this.callback.onPermissionDenied();
            }
        }
    }

    //系统弹窗权限申请回调
    public interface OnAlertPermissionCallback {
        void onPermissionGranted(boolean support, boolean checked);
        void onPermissionDenied();
    }

    public interface OnLowVersionCallback {}
}
