/*
 * Appends each non-empty line of savedLogs to the shared logBuffer, then shows the whole buffer,
 * including earlier entries, in tvLog.
 */
package com.galvonex.checkin.auto

internal fun AlarmWakeUpTestActivity.showSavedTriggerLogs(savedLogs: String) {
    val logLines = savedLogs.split("\n")
    for (logLine in logLines) {
        if (logLine.isNotEmpty()) {
            logBuilder.append("$logLine\n")
        }
    }
    tvLog.text = logBuilder.toString()
}
