/*
 * Reports a successful cell fence registration: logs the fence ID, shows a toast, then refreshes
 * the displayed cell fence status.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

internal suspend fun AlarmWakeUpTestActivity.onCellFenceRegistered(fenceId: String) {
    appendLog("[Cell围栏] ✅ 围栏注册成功（100毫秒内未收到失败回调）: ID=$fenceId")
    Toast.makeText(this@onCellFenceRegistered, "Cell 围栏注册成功", Toast.LENGTH_SHORT).show()
    updateCellFenceStatus()
}
