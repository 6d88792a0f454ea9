/*
 * Resets the Cell fence status view to its uninitialized text, using the same
 * orange-on-light-yellow scheme as an empty fence list.
 */
package com.galvonex.checkin.auto

import android.view.View

/**
 * 显示 Cell 围栏初始状态
 */
internal fun AlarmWakeUpTestActivity.showCellFenceInitial() {
    tvCellFenceStatus.text = "📱 Cell 围栏：未初始化"
    tvCellFenceStatus.setBackgroundColor(0xFFFFF9C4.toInt()) // 淡黄色背景
    tvCellFenceStatus.setTextColor(0xFFF57C00.toInt())
    tvCellFenceStatus.visibility = View.VISIBLE
}
