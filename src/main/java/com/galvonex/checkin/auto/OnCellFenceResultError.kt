/*
 * Turns an error code from a cell fence result into a log line and a short toast. Codes 1000,
 * 1001, 1004, 1006 and 1007 each get a fixed message; every other code falls back to the given
 * status string.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

internal suspend fun AlarmWakeUpTestActivity.onCellFenceResultError(errorCode: Int, statusCodeString: String) {
    // Error codes reported by the cell fence result callback
    when (errorCode) {
        1000 -> {
            appendLog("[Cell围栏] ❌ Cell 围栏不可用")
            Toast.makeText(this@onCellFenceResultError, "Cell 围栏不可用", Toast.LENGTH_SHORT).show()
        }
        1001 -> {
            appendLog("[Cell围栏] ❌ Cell 围栏数量过多")
            Toast.makeText(this@onCellFenceResultError, "Cell 围栏数量过多", Toast.LENGTH_SHORT).show()
        }
        1006 -> {
            appendLog("[Cell围栏] ❌ 无服务 Cell 信息")
            Toast.makeText(this@onCellFenceResultError, "无服务 Cell 信息", Toast.LENGTH_SHORT).show()
        }
        1007 -> {
            appendLog("[Cell围栏] ❌ 无访问权限")
            Toast.makeText(this@onCellFenceResultError, "无访问权限", Toast.LENGTH_SHORT).show()
        }
        // 1004 comes after 1007 here, but the order has no effect because each branch matches only
        // its exact value.
        1004 -> {
            appendLog("[Cell围栏] ❌ 位置权限不足")
            Toast.makeText(this@onCellFenceResultError, "位置权限不足", Toast.LENGTH_SHORT).show()
        }
        else -> {
            // Any unlisted code, such as 1002, lands here; the toast shows only statusCodeString,
            // and only the log keeps the numeric code.
            appendLog("[Cell围栏] ❌ 围栏注册失败: $statusCodeString (code=$errorCode)")
            Toast.makeText(this@onCellFenceResultError, "围栏注册失败: $statusCodeString", Toast.LENGTH_SHORT).show()
        }
    }
}
