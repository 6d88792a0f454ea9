/*
 * Represents a task's message slice by its first and last message, each given as an id and a send
 * time. Converts between this form, the stored slice entity and a list of message entities.
 * fromMessages takes the earliest and latest messages by send time. toEntity and fromEntity copy
 * every field, id included.
 */
package com.alnedex.assistant.msg

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.db.entity.AssistantMsgSliceEntity

/**
 * 对外使用的消息切片数据类，内部与实体对象对齐。
 */
data class AssistantMsgSlice(
    val id: Long = 0L,
    val taskId: String,
    val beginMsgId: String,
    val beginMsgTime: Long,
    val endMsgId: String,
    val endMsgTime: Long
) {
    fun toEntity(): AssistantMsgSliceEntity =
        AssistantMsgSliceEntity(
            id = id,
            taskId = taskId,
            beginMsgId = beginMsgId,
            beginMsgTime = beginMsgTime,
            endMsgId = endMsgId,
            endMsgTime = endMsgTime
        )

    companion object {
        fun fromMessages(taskId: String, msgs: List<AssistantMessageEntity>): AssistantMsgSlice? {
            // An empty list gives null instead of a slice with no messages.
            if (msgs.isEmpty()) return null
            // Sorting makes input order irrelevant: messages at times 30, 10, 20 give begin 10 and
            // end 30.
            val sorted = msgs.sortedBy { it.sendTime }
            val first = sorted.first()
            val last = sorted.last()
            return AssistantMsgSlice(
                id = 0L,
                taskId = taskId,
                beginMsgId = first.msgId,
                beginMsgTime = first.sendTime,
                endMsgId = last.msgId,
                endMsgTime = last.sendTime
            )
        }

        fun fromEntity(e: AssistantMsgSliceEntity): AssistantMsgSlice =
            AssistantMsgSlice(
                id = e.id,
                taskId = e.taskId,
                beginMsgId = e.beginMsgId,
                beginMsgTime = e.beginMsgTime,
                endMsgId = e.endMsgId,
                endMsgTime = e.endMsgTime
            )
    }
}
