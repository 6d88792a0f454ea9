/*
 * Writes a Cell fence clearing failure, with its exception message, to the activity log and shows
 * it in a long toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * 清除Cell围栏异常回调
 */
internal fun AlarmWakeUpTestActivity.reportCellFenceClearError(e: Exception) {
    val msg = "[Cell围栏] ❌ 清除 Cell 围栏异常: ${e.message}"
    appendLog(msg)
    Toast.makeText(this, "清除 Cell 围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
}
