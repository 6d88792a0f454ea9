/*
 * Looks up and stores slices of a task's message timeline, each described by begin and end message
 * ids and times. A slice can be found by a time it spans, by matching a boundary message id, or as
 * the latest by end time. Overlapping slices can be gathered with findOverlapping and removed
 * together with deleteByIds before one new slice is inserted.
 */
package com.alnedex.assistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.alnedex.assistant.db.entity.AssistantMsgSliceEntity

@Dao
interface AssistantMsgSliceDao {
    @Query(
        """
        SELECT * FROM assistant_msg_slice
        WHERE taskId = :taskId
          AND endMsgTime >= :beginMsgTime
          AND beginMsgTime <= :endMsgTime
        """,
    )
    /**
     * Two closed ranges overlap when each starts no later than the other ends; for example, a
     * slice spanning 100 to 200 matches a query for 150 to 300, and also one for 200 to 250.
     */
    suspend fun findOverlapping(taskId: String, beginMsgTime: Long, endMsgTime: Long): List<AssistantMsgSliceEntity>

    // 按 sendTime 落在 [beginMsgTime, endMsgTime] 之间的分片（含端点）。
    @Query(
        """
        SELECT * FROM assistant_msg_slice
        WHERE taskId = :taskId
          AND beginMsgTime <= :sendTime
          AND endMsgTime >= :sendTime
        LIMIT 1
        """,
    )
    /**
     * With no ORDER BY, if several slices cover sendTime, which one is returned is not fixed.
     */
    suspend fun findCovering(taskId: String, sendTime: Long): AssistantMsgSliceEntity?

    // 以 beginMsgId 命中分片。
    @Query(
        """
        SELECT * FROM assistant_msg_slice
        WHERE taskId = :taskId AND beginMsgId = :afterMsgId
        LIMIT 1
        """,
    )
    suspend fun findByBeginMsgId(taskId: String, afterMsgId: String): AssistantMsgSliceEntity?

    // 以 endMsgId 命中分片。
    @Query(
        """
        SELECT * FROM assistant_msg_slice
        WHERE taskId = :taskId AND endMsgId = :preMsgId
        LIMIT 1
        """,
    )
    suspend fun findByEndMsgId(taskId: String, preMsgId: String): AssistantMsgSliceEntity?

    @Insert
    suspend fun insert(slice: AssistantMsgSliceEntity): Long

    // 按 id 批量删除分片。
    @Query("DELETE FROM assistant_msg_slice WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    // 取该任务 endMsgTime 最大的一条分片。
    @Query(
        """
        SELECT * FROM assistant_msg_slice
        WHERE taskId = :taskId
        ORDER BY endMsgTime DESC
        LIMIT 1
        """,
    )
    suspend fun findLatest(taskId: String): AssistantMsgSliceEntity?
}
