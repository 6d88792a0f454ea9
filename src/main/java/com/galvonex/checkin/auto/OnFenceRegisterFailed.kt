/*
 * Logs that creating the WiFi fence failed and shows a short toast, with no error details.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * WiFi围栏注册失败的回调处理
 */
internal fun AlarmWakeUpTestActivity.onFenceRegisterFailed() {
    appendLog("[WiFi围栏] ❌ 创建 WiFi 围栏失败")
    Toast.makeText(this, "创建 WiFi 围栏失败", Toast.LENGTH_SHORT).show()
}
