/*
 * Renders Wi-Fi fence capability and registered fence IDs into the activity's tvWifiFenceStatus
 * view, or shows a failure message there instead. Both functions overwrite that view's text,
 * colors and visibility, so whichever runs last decides what is shown.
 */
package com.galvonex.checkin.auto

import android.view.View

/**
 * WiFi 围栏状态显示功能
 * 包含：显示围栏能力、注册状态和统计信息
 */

/**
 * 显示 WiFi 围栏状态
 */
internal fun AlarmWakeUpTestActivity.showWifiFenceStatus(
    capacity: Int?,
    fenceIds: List<String>?
) {
    val statusLines = mutableListOf<String>()
    
    // 1. 围栏能力检测
    val capacityText = when (capacity) {
        null -> "❓ 围栏能力：无法检测"
        1 -> "❌ 围栏能力：不支持（值=1）"
        2 -> "❌ 围栏能力：不支持（值=2）"
        // Only value 3 counts as supported; null and any other value fall to the undetectable or
        // unknown texts.
        3 -> "✅ 围栏能力：支持（值=3）"
        else -> "❓ 围栏能力：未知（值=$capacity）"
    }
    statusLines.add(capacityText)
    
    // 2. 已注册的围栏状态
    val fenceCount = fenceIds?.size ?: 0
    // A null list and an empty list both give count 0 and take the not-registered branch.
    if (fenceCount > 0) {
        statusLines.add("✅ 已注册围栏数量：$fenceCount")
        // Numbering starts at 1, so IDs ["a","b"] give "围栏 1: ID=a" and "围栏 2: ID=b".
        fenceIds?.forEachIndexed { index, fenceId ->
            statusLines.add("   围栏 ${index + 1}: ID=$fenceId")
        }
    } else {
        statusLines.add("❌ 未注册任何 WiFi 围栏")
    }
    
    // 3. 显示到 UI
    val statusText = statusLines.joinToString("\n")
    tvWifiFenceStatus.text = "📶 WiFi 围栏状态：\n$statusText"
    
    // 根据能力设置颜色
    if (capacity == 3 && fenceCount > 0) {
        // 绿色：正常
        tvWifiFenceStatus.setBackgroundColor(0xFFE8F5E9.toInt())
        tvWifiFenceStatus.setTextColor(0xFF2E7D32.toInt())
    } else if (capacity == 3) {
        // 蓝色：支持但未注册
        tvWifiFenceStatus.setBackgroundColor(0xFFE3F2FD.toInt())
        tvWifiFenceStatus.setTextColor(0xFF1976D2.toInt())
    } else {
        // 黄色：不支持或无法检测
        tvWifiFenceStatus.setBackgroundColor(0xFFFFF9C4.toInt())
        // Any capacity other than 3, including null, lands here even with registered fences, e.g.
        // capacity 2 with two IDs.
        tvWifiFenceStatus.setTextColor(0xFFF57C00.toInt())
    }
    
    tvWifiFenceStatus.visibility = View.VISIBLE
}

/**
 * 显示错误信息
 */
internal fun AlarmWakeUpTestActivity.showWifiFenceError(e: Exception) {
    // A null exception message is rendered by the string template as "null".
    tvWifiFenceStatus.text = "❌ 获取 WiFi 围栏状态失败: ${e.message}"
    tvWifiFenceStatus.setBackgroundColor(0xFFFFEBEE.toInt())
    tvWifiFenceStatus.setTextColor(0xFFC62828.toInt())
    tvWifiFenceStatus.visibility = View.VISIBLE
}
