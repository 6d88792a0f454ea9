/*
 * Clears the WiFi fences of the shared SystemGeofenceManager instance once the net fencing client
 * setup has run on the main dispatcher. Any Exception from either step is logged with its
 * throwable rather than rethrown.
 */
package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 清除 WiFi 围栏
 * 
 * 在主线程初始化 NetFencingClient，然后清除 WiFi 围栏。
 */
suspend fun clearWifiGeofence(targetContext: Context) {
    try {
        // 在主线程初始化 NetFencingClient
        withContext(Dispatchers.Main) {
            initWifiNetFencingClient(targetContext)
        }

        YZJLog.debug(SignInTimeRangeManager.getTag(), "clearWifiGeofence: 开始清除 WiFi 围栏")
        val systemGeofenceManager = SystemGeofenceManager.getInstance()
        // Unlike the cell variant, no completion line is logged after clearing.
        systemGeofenceManager.clearWifiFences(targetContext)
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(SignInTimeRangeManager.getTag(), "clearWifiGeofence: 清除 WiFi 围栏时发生异常: ${e.message}", e)
    }
}
