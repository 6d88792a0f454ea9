/*
 * Starts KeepAliveService from an activity when overlay permission is granted, and otherwise opens
 * the overlay settings screen for this package; the activity's result callback must pass its
 * request code to onOverlayPermissionResult, which retries the start or shows a toast.
 */
package com.norverio.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.melvenix.android.util.ToastUtils

object StartKeepServiceUtils {
    fun startKeepAliveService(activity: Activity) {
        if (Settings.canDrawOverlays(activity)) {
            val serviceIntent = Intent(activity, KeepAliveService::class.java)
            activity.startForegroundService(serviceIntent)
        } else {
            // 跳转设置
            val intent = Intent(
                android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            )
            // 1001 must stay equal to the request code checked in onOverlayPermissionResult.
            activity.startActivityForResult(intent, 1001)
        }
    }

    fun onOverlayPermissionResult(activity: Activity, requestCode: Int) {
        if (requestCode == 1001) {
            if (Settings.canDrawOverlays(activity)) {
                val serviceIntent = Intent(activity, KeepAliveService::class.java)
                activity.startForegroundService(serviceIntent)
            } else {
                ToastUtils.showShortToastText(activity, "需要悬浮窗权限，才能在后台拉起智慧双屏应用。")
            }
        }
    }
}
