/*
 * Renders the registered Cell fence IDs as a numbered multi-line list in the status view, coloured
 * green when at least one fence exists and yellow otherwise.
 */
package com.galvonex.checkin.auto

import android.view.View

/**
 * 显示 Cell 围栏列表和数量
 */
internal fun AlarmWakeUpTestActivity.showCellFenceList(fenceIds: List<String>?) {
    val statusList = mutableListOf<String>()
    // A null list counts as zero, so null and empty both show the not-registered line with yellow
    // styling.
    val count = fenceIds?.size ?: 0

    if (count > 0) {
        statusList.add("✅ 已注册围栏数量：$count")
        // Numbering is 1-based, so ["a","b"] yields lines 围栏 1: ID=a and 围栏 2: ID=b.
        fenceIds?.forEachIndexed { index, id ->
            statusList.add("   围栏 ${index + 1}: ID=$id")
        }
    } else {
        statusList.add("❌ 未注册任何 Cell 围栏")
    }

    tvCellFenceStatus.text = "📱 Cell 围栏状态：\n${statusList.joinToString("\n")}"

    // 设置背景色和文字颜色
    if (count > 0) {
        tvCellFenceStatus.setBackgroundColor(0xFFE8F5E9.toInt()) // 淡绿色背景
        tvCellFenceStatus.setTextColor(0xFF2E7D32.toInt())
    } else {
        tvCellFenceStatus.setBackgroundColor(0xFFFFF9C4.toInt()) // 淡黄色背景
        tvCellFenceStatus.setTextColor(0xFFF57C00.toInt())
    }

    tvCellFenceStatus.visibility = View.VISIBLE
}
