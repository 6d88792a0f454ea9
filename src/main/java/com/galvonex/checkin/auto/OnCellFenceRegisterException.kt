/*
 * Reports an exception from cell fence registration by putting its message in the activity log and
 * a long toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

internal suspend fun AlarmWakeUpTestActivity.onCellFenceRegisterException(e: Exception) {
    appendLog("[Cell围栏] ❌ 注册 Cell 围栏异常: ${e.message}")
    Toast.makeText(this@onCellFenceRegisterException, "注册 Cell 围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
}
