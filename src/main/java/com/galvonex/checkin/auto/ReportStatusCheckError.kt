/*
 * Writes a status-check failure, with the exception message, to the activity log.
 */
package com.galvonex.checkin.auto

suspend fun AlarmWakeUpTestActivity.reportStatusCheckError(e: Exception) {
    appendLog("❌ 状态检查异常: ${e.message}")
}
