/*
 * Starts a Wi-Fi scan through the manager's WifiManager. A null WifiManager, a refused scan and a
 * thrown exception all give false.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

/**
 * 启动 WiFi 扫描
 */
internal fun startWifiScan(manager: SystemGeofenceManager): Boolean {
    return try {
        val success = manager.getWifiManager()?.startScan() ?: false
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: WiFi 扫描启动结果: $success")
        success
    } catch (e: Exception) {
        YZJLog.errorWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 启动 WiFi 扫描异常: ${e.message}", e)
        false
    }
}
