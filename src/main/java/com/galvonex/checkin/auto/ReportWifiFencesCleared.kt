/*
 * Reports the number of WiFi fences cleared, using only the list size: three ids report 3. Then it
 * refreshes the WiFi fence status.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * WiFi围栏已清除回调
 */
internal fun AlarmWakeUpTestActivity.reportWifiFencesCleared(fenceIds: List<String>) {
    val msg = "[WiFi围栏] ✅ 已清除 ${fenceIds.size} 个 WiFi 围栏"
    appendLog(msg)
    Toast.makeText(this, "已清除 ${fenceIds.size} 个 WiFi 围栏", Toast.LENGTH_SHORT).show()
    updateWifiFenceStatus()
}
