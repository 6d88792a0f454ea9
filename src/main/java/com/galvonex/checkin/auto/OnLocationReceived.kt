/*
 * Handles a location result: a non-null fix is stored on the activity, logged with six decimals
 * and followed by checkStatus(), while null only logs a failure.
 */
package com.galvonex.checkin.auto

import com.galvonex.checkin.domain.KDLocation
import com.galvonex.logsdk.YZJLog

import java.util.Locale

/**
 * 位置信息接收的回调处理
 */
internal fun AlarmWakeUpTestActivity.onLocationReceived(location: KDLocation?) {
    if (location != null) {
        currentLocation = location
        
        // 详细记录获取到的经纬度信息
        val latStr = String.format(Locale.getDefault(), "%.6f", location.latitude)
        // Locale.getDefault() sets the decimal separator, so 31.2 may print as "31,200000" under
        // some locales.
        val lngStr = String.format(Locale.getDefault(), "%.6f", location.longitude)
        YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "requestLocation: 定位成功，纬度=$latStr, 经度=$lngStr")
        appendLog("定位成功: 纬度=$latStr, 经度=$lngStr")

        checkStatus()
    } else {
        YZJLog.warn("SignInTimeRangeManager#AlarmWakeUpTestActivity", "requestLocation: 定位失败")
        appendLog("定位失败: 未获取到位置信息")
    }
}
