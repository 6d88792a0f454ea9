/*
 * Reports a registration exception by logging its message and showing it in a long toast; a null
 * message prints as "null".
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * WiFi围栏注册异常的回调处理
 */
internal fun AlarmWakeUpTestActivity.onFenceRegisterException(e: Exception) {
    appendLog("[WiFi围栏] ❌ 注册 WiFi 围栏异常: ${e.message}")
    Toast.makeText(this, "注册 WiFi 围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
}
