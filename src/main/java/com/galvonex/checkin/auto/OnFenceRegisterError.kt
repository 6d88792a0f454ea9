/*
 * Turns a fence registration error code into an activity log line and a short toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * WiFi围栏注册失败的错误码处理
 */
internal fun AlarmWakeUpTestActivity.onFenceRegisterError(errorCode: Int, statusCodeString: String) {
    // Codes 1000, 1001, 1004 and 1007 each get a fixed message of their own, and statusCodeString
    // is not shown for them.
    when (errorCode) {
        1000 -> {
            appendLog("[WiFi围栏] ❌ WiFi 围栏不可用")
            Toast.makeText(this, "WiFi 围栏不可用", Toast.LENGTH_SHORT).show()
        }
        1001 -> {
            appendLog("[WiFi围栏] ❌ WiFi 围栏数量过多")
            Toast.makeText(this, "WiFi 围栏数量过多", Toast.LENGTH_SHORT).show()
        }
        1004 -> {
            appendLog("[WiFi围栏] ❌ 位置权限不足")
            Toast.makeText(this, "位置权限不足", Toast.LENGTH_SHORT).show()
        }
        1007 -> {
            appendLog("[WiFi围栏] ❌ 无访问权限")
            Toast.makeText(this, "无访问权限", Toast.LENGTH_SHORT).show()
        }
        else -> {
            // Any other code, such as 1002, lands here and is logged with both its status string
            // and its number.
            appendLog("[WiFi围栏] ❌ 围栏注册失败: $statusCodeString (code=$errorCode)")
            Toast.makeText(this, "围栏注册失败: $statusCodeString", Toast.LENGTH_SHORT).show()
        }
    }
}
