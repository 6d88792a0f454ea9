/*
 * Domain model of one chat message, as built by AssistantMapper.toMessage. Every field except
 * msgId and taskId has a default, and that mapper never sets rawJson.
 */
package com.alnedex.assistant.model

data class AssistantMessage(
    val msgId: String,
    val taskId: String,
    val clientMsgId: String? = null,
    val fromUserId: String? = null,
    val nickname: String? = null,
    val msgType: Int = 0,
    val content: String = "",
    val msgLen: Int = 0,
    val paramJson: String? = null,
    val sendTime: Long = 0L,
    val status: AssistantLocalSendStatus = AssistantLocalSendStatus.SENT,
    val direction: Int = 0,
    val role: AssistantMsgRole = AssistantMsgRole.USER,
    val msgStreamEdit: String? = null,
    val msgStreamVote: String? = null,
    val msgEdit: String? = null,
    val sourceMsgId: String? = null,
    val rawJson: String? = null
)
