/*
 * Events for one streamed message, tied together by msgId. Each subclass carries only the payload
 * its stage needs. Because the class is sealed, a when over these events can cover every case.
 */
package com.alnedex.assistant.model

/**
 * 流式事件模型。
 *
 * DELTA  — 增量文本及累积内容
 * FINAL  — 最终完整内容
 * COMPLETED — 消息完成
 * FAILED — 失败（附带错误信息）
 * CANCELLED — 已取消
 */
sealed class AssistantStreamEvent {
    /**
     * Every subclass has this field, so a handler can route an event to its message without
     * casting.
     */
    abstract val msgId: String

    data class Delta(
        override val msgId: String,
        val text: String,
        val accumulated: String,
    ) : AssistantStreamEvent()

    data class Final(
        override val msgId: String,
        val content: String,
    ) : AssistantStreamEvent()

    data class Completed(
        override val msgId: String,
    ) : AssistantStreamEvent()

    data class Failed(
        override val msgId: String,
        val error: String?,
    ) : AssistantStreamEvent()

    data class Cancelled(
        override val msgId: String,
    ) : AssistantStreamEvent()
}
