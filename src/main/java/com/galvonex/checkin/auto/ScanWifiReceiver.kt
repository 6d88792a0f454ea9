/*
 * Receives the Wi-Fi scan-results broadcast and hands the results to the manager, which fills the
 * shared wifiInfos list. It then counts down the latch so a thread waiting on it can proceed.
 */
package com.galvonex.checkin.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.oplus.ocs.location.enhance.WifiInfo
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.CountDownLatch

internal class ScanWifiReceiver(
    private val manager: SystemGeofenceManager,
    private val latch: CountDownLatch,
    private val wifiInfos: MutableList<WifiInfo>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 广播接收器收到广播 - action=${intent?.action}")

        // Broadcasts with any other action are ignored without counting down, so only a
        // scan-results broadcast releases the latch.
        if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
            try {
                YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 收到 WiFi 扫描结果广播")

                // A null context or a failed readiness check stops processing before any results
                // are read.
                if (context == null || !manager.isWifiScanReady(context)) {
                    YZJLog.warn("SignInTimeRangeManager#SystemGeofenceManager", "处理 WiFi 扫描结果: 缺少位置权限或WiFi状态权限")
                    latch.countDown()
                    return
                }

                // A null WifiManager yields null scanResults, which is passed on unchanged.
                val scanResults = manager.getWifiManager()?.scanResults
                manager.onWifiScanResults(scanResults, wifiInfos, "scanWifiAndGetInfo: ")
            } catch (e: Exception) {
                val errorMsg = "处理 WiFi 扫描结果异常: ${e.message}"
                YZJLog.errorWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", errorMsg, e)
            } finally {
                // The latch is released whether processing succeeds or throws, so a waiter is not
                // left blocked by an exception.
                latch.countDown()
            }
        }
    }
}
