/*
 * Room entity for the assistant_message table, with one row per message keyed by msgId and grouped
 * by taskId; paramJson and the edit and vote fields are kept as raw nullable strings, and status,
 * direction and role default to 1, 0 and "user".
 */
package com.alnedex.assistant.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both composite indexes lead with taskId, so per-task lookups ordered by sendTime or matched on
 * msgId can use them; clientMsgId is indexed alone.
 */
@Entity(
    tableName = "assistant_message",
    indices = [
        Index(value = ["taskId", "sendTime"]),
        Index(value = ["taskId", "msgId"]),
        Index(value = ["clientMsgId"])
    ]
)
data class AssistantMessageEntity(
    @PrimaryKey val msgId: String,
    val taskId: String,
    val clientMsgId: String? = null,
    val fromUserId: String? = null,
    val nickname: String? = null,
    val msgType: Int = 0,
    val content: String = "",
    val msgLen: Int = 0,
    val paramJson: String? = null,
    val sendTime: Long = 0L,
    val status: Int = 1,
    val direction: Int = 0,
    val role: String = "user",
    val msgStreamEdit: String? = null,
    val msgStreamVote: String? = null,
    val msgEdit: String? = null,
    val sourceMsgId: String? = null
)
