package com.galvonex.im.chat.event

import kotlin.jvm.JvmOverloads

/**
 * AI 思考卡片信令事件。
 *
 * @property groupId     群聊 id
 * @property msgId       对应 AI 消息 id
 * @property ids         目标消息 id 列表
 * @property isAssistant 是否为助手 AI 消息
 */
data class AiThinkingSignalEvent @JvmOverloads constructor(
    val groupId: String,
    val msgId: String,
    val ids: List<String>,
    val isAssistant: Boolean = false,
)
