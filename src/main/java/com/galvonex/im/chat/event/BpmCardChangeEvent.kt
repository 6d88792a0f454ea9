package com.galvonex.im.chat.event

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardState

/**
 * 流程业务卡片状态变更事件
 *
 * @property msgId 变更的消息 ID
 * @property state 新的卡片状态
 */
data class BpmCardChangeEvent(
    val msgId: String,
    val state: BpmCardState,
)
