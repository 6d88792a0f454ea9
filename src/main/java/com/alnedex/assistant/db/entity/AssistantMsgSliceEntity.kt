/*
 * Room entity for assistant_msg_slice, where each row marks one span of a task's messages by the
 * id and time of its first and last message.
 */
package com.alnedex.assistant.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "assistant_msg_slice",
    indices = [
        Index(value = ["taskId", "beginMsgTime", "endMsgTime"]),
        Index(value = ["taskId", "beginMsgId"]),
        Index(value = ["taskId", "endMsgId"])
    ]
)
data class AssistantMsgSliceEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val taskId: String,
    val beginMsgId: String,
    val beginMsgTime: Long,
    val endMsgId: String,
    val endMsgTime: Long
)
