/*
 * Logs that a WiFi fence request was submitted and its result is still pending.
 */
package com.galvonex.checkin.auto

internal suspend fun AlarmWakeUpTestActivity.onWifiFenceRequested() {
    appendLog("[WiFi围栏] 围栏请求已提交，等待结果...")
}
