/*
 * Reads and writes a task's message slices through the slice DAO. saveSlice joins the new slice to
 * at most one neighbour, found by preMsgId or afterMsgId. It then widens the result over every
 * slice findOverlapping returns, deletes each absorbed row and inserts one merged row.
 */
package com.alnedex.assistant.msg

import com.alnedex.assistant.db.dao.AssistantMsgSliceDao
import com.galvonex.logsdk.YZJLog

object AssistantMsgSliceHelper {
    suspend fun findByTime(dao: AssistantMsgSliceDao, taskId: String, time: Long): AssistantMsgSlice? {
        return dao.findCovering(taskId, time)?.let { AssistantMsgSlice.fromEntity(it) }
    }

    suspend fun findLatest(dao: AssistantMsgSliceDao, taskId: String): AssistantMsgSlice? {
        return dao.findLatest(taskId)?.let { AssistantMsgSlice.fromEntity(it) }
    }

    /**
     * 按前/后 msgId 与相邻切片拼接，再与时间范围重叠的切片合并，删除旧切片后插入合并结果。
     */
    suspend fun saveSlice(
        dao: AssistantMsgSliceDao,
        slice: AssistantMsgSlice,
        preMsgId: String?,
        afterMsgId: String?
    ) {
        // A slice missing its task or either boundary id is dropped before any DAO call.
        if (slice.taskId.isBlank() || slice.beginMsgId.isBlank() || slice.endMsgId.isBlank()) return
        YZJLog.error(
            "AssistantMsgSlice",
            "saveSlice start pre=$preMsgId after=$afterMsgId begin=${slice.beginMsgId}@${slice.beginMsgTime} end=${slice.endMsgId}@${slice.endMsgTime}"
        )
        // When both ids are given, only preMsgId is used, so at most one neighbour is joined.
        val uniqueLink = when {
            !preMsgId.isNullOrBlank() -> dao.findByEndMsgId(slice.taskId, preMsgId)
            !afterMsgId.isNullOrBlank() -> dao.findByBeginMsgId(slice.taskId, afterMsgId)
            else -> null
        }
        // Overlaps are looked up with the new slice's own times, not with the range after joining.
        val overlaps = dao.findOverlapping(slice.taskId, slice.beginMsgTime, slice.endMsgTime)
        var merged = when {
            uniqueLink == null -> slice.copy(id = 0L)
            // Joining after a preceding slice takes the begin from the neighbour and the end from
            // the new slice. The else branch mirrors this for a following slice.
            !preMsgId.isNullOrBlank() -> AssistantMsgSlice(
                id = 0L,
                taskId = slice.taskId,
                beginMsgId = uniqueLink.beginMsgId,
                beginMsgTime = uniqueLink.beginMsgTime,
                endMsgId = slice.endMsgId,
                endMsgTime = slice.endMsgTime
            )
            else -> AssistantMsgSlice(
                id = 0L,
                taskId = slice.taskId,
                beginMsgId = slice.beginMsgId,
                beginMsgTime = slice.beginMsgTime,
                endMsgId = uniqueLink.endMsgId,
                endMsgTime = uniqueLink.endMsgTime
            )
        }
        if (overlaps.isNotEmpty()) {
            // Example: merged 100–200 with an overlap 150–300 gives 100–300. Each boundary id
            // comes from the slice holding that minimum or maximum time.
            val allSlices = overlaps.map { AssistantMsgSlice.fromEntity(it) } + merged
            val minBegin = allSlices.minBy { it.beginMsgTime }
            val maxEnd = allSlices.maxBy { it.endMsgTime }
            merged = AssistantMsgSlice(
                id = 0L,
                taskId = slice.taskId,
                beginMsgId = minBegin.beginMsgId,
                beginMsgTime = minBegin.beginMsgTime,
                endMsgId = maxEnd.endMsgId,
                endMsgTime = maxEnd.endMsgTime
            )
        }
        val deleteIds = ArrayList<Long>(overlaps.size + if (uniqueLink != null) 1 else 0)
        overlaps.mapTo(deleteIds) { it.id }
        uniqueLink?.let { deleteIds.add(it.id) }
        if (deleteIds.isNotEmpty()) {
            // The absorbed rows are removed before the insert, so the single merged row replaces
            // them.
            dao.deleteByIds(deleteIds)
        }
        // The id is reset to 0 instead of reusing the id of any absorbed slice.
        dao.insert(merged.toEntity().copy(id = 0))
        YZJLog.error(
            "AssistantMsgSlice",
            "saveSlice done begin=${merged.beginMsgId}@${merged.beginMsgTime} end=${merged.endMsgId}@${merged.endMsgTime}"
        )
    }
}
