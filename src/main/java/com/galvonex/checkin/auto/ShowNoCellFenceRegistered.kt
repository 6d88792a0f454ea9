/*
 * Logs and toasts that no Cell fence is registered, then refreshes the Cell fence status.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * 显示没有已注册的 Cell 围栏
 */
internal suspend fun AlarmWakeUpTestActivity.showNoCellFenceRegistered() {
    appendLog("[Cell围栏] ✅ 没有已注册的 Cell 围栏")
    Toast.makeText(this, "没有已注册的 Cell 围栏", Toast.LENGTH_SHORT).show()
    updateCellFenceStatus()
}
