/*
 * On successful registration, logs the fence ID, shows a short toast, then refreshes the fence
 * status display.
 */
package com.galvonex.checkin.auto

import android.widget.Toast

/**
 * WiFi围栏注册成功的回调处理
 */
internal fun AlarmWakeUpTestActivity.onFenceRegistered(fenceId: String) {
    appendLog("[WiFi围栏] ✅ 围栏注册成功（100毫秒内未收到失败回调）: ID=$fenceId")
    Toast.makeText(this, "WiFi 围栏注册成功", Toast.LENGTH_SHORT).show()
    updateWifiFenceStatus()
}
