/*
 * Registers the Wi-Fi scan receiver, picking the registration call by Android version, and reports
 * the outcome as a Boolean instead of throwing.
 */
package com.galvonex.checkin.auto

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.galvonex.logsdk.YZJLog

/**
 * 注册广播接收器，处理 Android 版本兼容性
 */
internal fun registerScanReceiver(
    context: Context,
    receiver: ScanWifiReceiver,
    filter: IntentFilter
): Boolean {
    return try {
        // From Android 13 (TIRAMISU), a runtime-registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED keeps it from being exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 使用主线程
            context.registerReceiver(
                receiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
            YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 广播接收器注册成功（主线程，Android 13+）")
        } else {
            // 旧版本使用主线程
            context.registerReceiver(receiver, filter)
            YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 广播接收器注册成功（主线程）")
        }
        true
    } catch (e: Exception) {
        // Any registration exception is logged and mapped to false, so callers check the result
        // rather than catch.
        YZJLog.errorWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "scanWifiAndGetInfo: 注册广播接收器失败: ${e.message}", e)
        false
    }
}
