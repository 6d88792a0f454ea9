package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 消息级别的输入缓存
 */
data class MessageInputCache(
    val msgId: String,                               // 消息ID
    val fieldValues: MutableMap<String, FieldInputCache> = mutableMapOf(),  // fdName -> FieldInputCache
    var updateTime: Long = System.currentTimeMillis()  // 更新时间
)
