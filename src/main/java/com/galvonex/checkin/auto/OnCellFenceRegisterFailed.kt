/*
 * Reports a failed cell fence creation in the activity log and a short toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

internal suspend fun AlarmWakeUpTestActivity.onCellFenceRegisterFailed() {
    appendLog("[Cell围栏] ❌ 创建 Cell 围栏失败")
    Toast.makeText(this@onCellFenceRegisterFailed, "创建 Cell 围栏失败", Toast.LENGTH_SHORT).show()
}
