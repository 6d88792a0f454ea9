/*
 * Turns the Cell fence status view into an error banner that shows the exception's message in red,
 * then makes the view visible.
 */
package com.galvonex.checkin.auto

import android.view.View

/**
 * 显示 Cell 围栏错误状态
 */
internal fun AlarmWakeUpTestActivity.showCellFenceError(e: Exception) {
    tvCellFenceStatus.text = "❌ 获取 Cell 围栏状态失败: ${e.message}"
    tvCellFenceStatus.setBackgroundColor(0xFFFFEBEE.toInt()) // 淡红色背景
    tvCellFenceStatus.setTextColor(0xFFC62828.toInt())
    tvCellFenceStatus.visibility = View.VISIBLE
}
