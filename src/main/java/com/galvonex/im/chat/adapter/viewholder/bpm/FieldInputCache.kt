package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 字段输入缓存
 */
data class FieldInputCache(
    val fdName: String,              // 字段名称
    var value: String,               // 字段值
    var updateTime: Long = System.currentTimeMillis()  // 更新时间
)
