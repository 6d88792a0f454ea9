/*
 * Reads the stored trigger log text from private preferences and removes it, so each log is
 * returned once.
 */
package com.galvonex.checkin.auto

import android.content.Context

/**
 * 从 SharedPreferences 读取并清除 trigger_logs 内容
 * @return 日志字符串，若无内容则返回空字符串
 */
internal fun Context.readAndClearTriggerLogs(): String {
    val prefs = getSharedPreferences("alarm_wake_up", Context.MODE_PRIVATE)
    val logs = prefs.getString("trigger_logs", "") ?: ""
    if (logs.isNotEmpty()) {
        // Nothing is removed when the log is empty.
        prefs.edit().remove("trigger_logs").apply()
    }
    return logs
}
