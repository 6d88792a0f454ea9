/*
 * Logs a location exception's message to the activity log only, with no toast or state change.
 */
package com.galvonex.checkin.auto

/**
 * 位置信息异常的回调处理
 */
internal fun AlarmWakeUpTestActivity.onLocationException(e: Exception) {
    appendLog("定位异常: ${e.message}")
}
