/*
 * Logs that the WiFi scan found no signal for the fence.
 */
package com.galvonex.checkin.auto

internal suspend fun AlarmWakeUpTestActivity.onWifiSignalNotFound() {
    appendLog("[WiFi围栏] ❌ 未扫描到 WiFi 信号")
}
