/*
 * Reports whether WiFi is on, treating a missing WifiManager or any exception as off.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

/**
 * 检查 WiFi 是否已开启
 *
 * @return WiFi 已开启时返回 true，WiFi 不可用或检查失败时返回 false
 */
internal suspend fun isWifiEnabled(manager: SystemGeofenceManager): Boolean {
    return try {
        // A null WifiManager from the manager short-circuits to false.
        manager.getWifiManager()?.isWifiEnabled ?: false
    } catch (e: Exception) {
        YZJLog.warnWithThrowable(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "scanWifiAndGetInfo: 检查 WiFi 状态失败: ${e.message}",
            e
        )
        // The log tag mentions scanWifiAndGetInfo, which is where this check is reported from.
        false
    }
}
