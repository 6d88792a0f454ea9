package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 字段可修改/只读（表单字段）
 */
data class BpmModifyResultItem(
    val fieldName: String,  // 字段标识
    val flag: String,       // 是否可修改
)
