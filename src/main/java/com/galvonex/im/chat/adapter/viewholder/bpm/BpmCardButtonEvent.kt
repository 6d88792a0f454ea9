package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * 卡片按钮回调事件
 */
data class BpmCardButtonEvent(
    val actionType: String,
    val actionName: String,
    val cardId: String?,
    val templateName: String?,
    val result: ButtonResult,
)
