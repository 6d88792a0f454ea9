/*
 * Groups static helpers that choose an Android API by SDK level: reading the device name, checking
 * broad storage access, starting a foreground service after a permission request, and starting an
 * activity from any object that may be a Context.
 */
package com.melvenix.android.api

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melvenix.android.util.AndroidUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.PermissionUtil.PermissionUtil

object TargetApi {
    fun getDeviceName(context: Context): String? {
        // Up to Android 12 (S) the name is read from the secure setting bluetooth_name, and later
        // versions read the global device name setting; either may return null.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) Settings.Secure.getString(context.contentResolver, "bluetooth_name")
        else Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
    }

    fun hasAllFilesAccess(): Boolean {
        // From Android 11 (R) the all-files-access grant is checked, while older versions check
        // the storage permission group instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtil.hasPermissions(AndroidUtils.getAppContext(), *PermissionGroup.storagePermissions)
        }
    }

    fun warmUp(act: Activity) {
    }

    private fun requestAndCheckPermission(activity: Activity, permission: String): Boolean {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
        return ContextCompat.checkSelfPermission(
            activity,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun startForegroundServiceSafely(
        activity: Activity,
        service: Intent
    ) {
        if (!requestAndCheckPermission(activity, Manifest.permission.FOREGROUND_SERVICE)) {
            return
        }
        activity.startForegroundService(service)
    }

    @JvmStatic
    fun startActivityFromAnyContext(act: Any, intent: Intent) {
        if (act is Activity) act.startActivity(intent)
        else if (act is Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            act.startActivity(intent)
        }
    }

}
