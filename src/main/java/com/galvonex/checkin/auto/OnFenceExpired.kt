/*
 * Logs the expiry of a fence by its ID and refreshes the displayed fence status.
 */
package com.galvonex.checkin.auto

/**
 * WiFi围栏过期的回调处理
 */
internal fun AlarmWakeUpTestActivity.onFenceExpired(fenceId: String) {
    appendLog("[WiFi围栏] ⏰ 围栏已过期: ID=$fenceId")
    updateWifiFenceStatus()
}
