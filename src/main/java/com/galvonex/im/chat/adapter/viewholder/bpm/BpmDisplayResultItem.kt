package com.galvonex.im.chat.adapter.viewholder.bpm

// ============ BPM 命令数据结构 ============

/**
 * 显示字段
 */
data class BpmDisplayResultItem(
    val fieldName: String,  // 字段标识
    val flag: String        // 是否显示
)
