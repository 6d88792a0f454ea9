/*
 * Shows the WiFi fence status as not initialized, with a yellow background and orange text, and
 * makes the view visible.
 */
package com.galvonex.checkin.auto

import android.view.View

internal fun showWifiFenceStatusUninitialized(activity: AlarmWakeUpTestActivity) {
    with(activity) {
        // This replaces any status text that was shown before.
        tvWifiFenceStatus.text = "📶 WiFi 围栏：未初始化"
        tvWifiFenceStatus.setBackgroundColor(0xFFFFF9C4.toInt()) // 浅黄色背景
        tvWifiFenceStatus.setTextColor(0xFFF57C00.toInt()) // 深橙色文字
        tvWifiFenceStatus.visibility = View.VISIBLE
    }
}
