/*
 * Reports through the log and a short toast that no WiFi fences are registered, then refreshes the
 * WiFi fence status.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * 没有已注册的WiFi围栏回调
 */
internal fun AlarmWakeUpTestActivity.reportNoWifiFence() {
    val msg = "[WiFi围栏] ✅ 没有已注册的 WiFi 围栏"
    appendLog(msg)
    Toast.makeText(this, "没有已注册的 WiFi 围栏", Toast.LENGTH_SHORT).show()
    updateWifiFenceStatus()
}
