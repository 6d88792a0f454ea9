/*
 * Writes a WiFi fence clearing failure, with its exception message, to the log and shows it in a
 * long toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * 清除WiFi围栏异常回调
 */
internal fun AlarmWakeUpTestActivity.reportWifiFenceClearError(e: Exception) {
    val msg = "[WiFi围栏] ❌ 清除 WiFi 围栏异常: ${e.message}"
    appendLog(msg)
    Toast.makeText(this, "清除 WiFi 围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
}
