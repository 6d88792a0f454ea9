/*
 * Reports how many Cell fences were cleared in the log and a short toast, then refreshes the Cell
 * fence status.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * 显示 Cell 围栏清除成功信息
 */
internal suspend fun AlarmWakeUpTestActivity.showCellFencesCleared(fenceIds: List<String>) {
    appendLog("[Cell围栏] ✅ 已清除 ${fenceIds.size} 个 Cell 围栏")
    Toast.makeText(this, "已清除 ${fenceIds.size} 个 Cell 围栏", Toast.LENGTH_SHORT).show()
    updateCellFenceStatus()
}
