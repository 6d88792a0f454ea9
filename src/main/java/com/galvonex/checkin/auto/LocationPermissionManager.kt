package com.galvonex.checkin.auto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.galvonex.logsdk.YZJLog

/**
 * Opens the system pages where the location permission of this app is changed.
 */
object LocationPermissionManager {
    private const val TAG = "LocationPermissionManager"

    /**
     * Opens this app's details page in the system settings. A failure to open it is only logged.
     */
    fun jumpToAppSettings(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${activity.packageName}")
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            YZJLog.error(TAG, "jumpToAppSettings: ${e.message}")
        }
    }
}
