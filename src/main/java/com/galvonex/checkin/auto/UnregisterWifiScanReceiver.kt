/*
 * Unregisters a WiFi scan BroadcastReceiver, logging rather than throwing when unregistering
 * fails.
 */
package com.galvonex.checkin.auto

import android.content.BroadcastReceiver
import android.content.Context
import com.galvonex.logsdk.YZJLog

/**
 * 注销 WiFi 扫描广播接收器
 */
internal suspend fun unregisterWifiScanReceiver(
    context: Context,
    receiver: BroadcastReceiver,
) {
    try {
        // This throws IllegalArgumentException if the receiver is not registered, so a second
        // unregister call only logs a warning.
        context.unregisterReceiver(receiver)
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 广播接收器注销成功（主线程）")
    } catch (e: Exception) {
        YZJLog.warnWithThrowable(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "注销 WiFi 扫描广播接收器失败: ${e.message}",
            e
        )
    }
}
