package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 必填字段
 */
data class BpmRequireResultItem(
    val fieldName: String,  // 字段标识
    val required: String    // 是否必填
)
