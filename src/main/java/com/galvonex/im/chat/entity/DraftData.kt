package com.galvonex.im.chat.entity

import com.dornemex.eas.eclite.model.SendMessageItem
import com.galvonex.utils.MarkBlock

/**
 * 草稿数据
 *
 * @param draftContent 草稿内容
 * @param tempMbList   草稿标记块
 * @param replyMarkBlock  对应的标记块
 * @param replyMsg      回复的消息
 * @param isEmptyDraft  是否草稿已清除
 * @param smallTextStyle 缓存小字样式
 */
data class DraftData(
    val draftContent: String?,
    val tempMbList: List<MarkBlock>?,
    val replyMarkBlock: MarkBlock?,
    val replyMsg: SendMessageItem?,
    val isEmptyDraft: Boolean, // 是否草稿已清除
    val smallTextStyle: String,
)
