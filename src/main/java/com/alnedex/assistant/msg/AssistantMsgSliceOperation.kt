package com.alnedex.assistant.msg

import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.model.AssistantLocalSendStatus

object AssistantMsgSliceOperation {
    fun filterSent(msgs: List<AssistantMessageEntity>): List<AssistantMessageEntity> =
        msgs.filter { it.status == AssistantLocalSendStatus.SENT.value }

    fun covers(existing: AssistantMsgSlice?, target: AssistantMsgSlice?): Boolean {
        // A missing existing slice covers no target, and a missing target is never
        // covered.
        if (existing == null || target == null) return false
        // Bounds are inclusive: existing 100–300 covers both 100–300 and 150–200.
        return !(existing.beginMsgTime > target.beginMsgTime || existing.endMsgTime < target.endMsgTime)
    }
}
