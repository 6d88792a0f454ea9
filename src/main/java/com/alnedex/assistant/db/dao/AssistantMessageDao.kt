/*
 * Reads and writes stored assistant messages, filtered by taskId and ordered by sendTime. Range
 * reads come in three forms, inclusive on both ends, exclusive at the start, and exclusive at the
 * end, so callers can page forward or backward from a known boundary. Flow variants re-query
 * whenever Room sees the table change. A row belongs to the set that findByClientMsgIds returns
 * only while its msgId equals its clientMsgId; updateMsgId can take a row out of that set.
 */
package com.alnedex.assistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnedex.assistant.db.entity.AssistantMessageEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AssistantMessageDao {
    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
          AND sendTime >= :minSendTime
          AND sendTime <= :maxSendTime
        ORDER BY sendTime ASC
        LIMIT :limit
        """,
    )
    /**
     * Both bounds are inclusive and the result is oldest first; the limit therefore keeps the
     * earliest rows in the range.
     */
    fun observeInTimeRangeAsc(
        taskId: String,
        minSendTime: Long,
        maxSendTime: Long,
        limit: Int,
    ): Flow<List<AssistantMessageEntity>>

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
          AND sendTime >= :beginTime
          AND sendTime <= :endTime
        ORDER BY sendTime ASC
        LIMIT :limit
        """,
    )
    suspend fun findInTimeRangeAsc(
        taskId: String,
        beginTime: Long,
        endTime: Long,
        limit: Int,
    ): List<AssistantMessageEntity>

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
          AND sendTime > :afterSendTime
          AND sendTime <= :endTime
        ORDER BY sendTime ASC
        LIMIT :limit
        """,
    )
    /**
     * The lower bound is exclusive, so paging from the last seen sendTime does not return that row
     * again, but any other row with the very same sendTime is skipped too.
     */
    suspend fun findAfter(
        taskId: String,
        afterSendTime: Long,
        endTime: Long,
        limit: Int,
    ): List<AssistantMessageEntity>

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
          AND sendTime >= :beginTime
          AND sendTime < :endTime
        ORDER BY sendTime DESC
        LIMIT :limit
        """,
    )
    /**
     * The range is [beginTime, endTime) and sorted newest first, so the limit keeps the rows
     * closest to endTime; callers that want chronological order must reverse the list.
     */
    suspend fun findLatestBefore(
        taskId: String,
        beginTime: Long,
        endTime: Long,
        limit: Int,
    ): List<AssistantMessageEntity>

    @Query("SELECT * FROM assistant_message WHERE msgId = :msgId LIMIT 1")
    suspend fun findByMsgId(msgId: String): AssistantMessageEntity?

    @Query("SELECT * FROM assistant_message WHERE clientMsgId = :clientMsgId LIMIT 1")
    suspend fun findByClientMsgId(clientMsgId: String): AssistantMessageEntity?

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
        ORDER BY sendTime DESC
        LIMIT :limit
        """,
    )
    /**
     * Newest first, so with limit 20 it emits the 20 latest messages of the task.
     */
    fun observeRecent(taskId: String, limit: Int): Flow<List<AssistantMessageEntity>>

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
        ORDER BY sendTime DESC
        LIMIT :limit
        """,
    )
    suspend fun findRecent(taskId: String, limit: Int): List<AssistantMessageEntity>

    /**
     * On a conflict the stored row is replaced entirely, including any edit or vote columns the
     * new entity leaves empty.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: AssistantMessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<AssistantMessageEntity>)

    /**
     * Matches only rows whose msgId is still the clientMsgId, so rows already renamed by
     * updateMsgId are excluded.
     */
    @Query("SELECT * from assistant_message WHERE clientMsgId in (:clientMsgIds) AND clientMsgId = msgId")
    suspend fun findByClientMsgIds(clientMsgIds: Collection<String>): List<AssistantMessageEntity>

    /**
     * Rewrites every row carrying fromMsgId; if toMsgId already exists, the unique or primary key
     * rules of the table decide the outcome.
     */
    @Query("UPDATE assistant_message SET msgId = :toMsgId WHERE msgId = :fromMsgId")
    suspend fun updateMsgId(fromMsgId: String, toMsgId: String)

    @Query(
        """
        UPDATE assistant_message
        SET content = :content,
            paramJson = COALESCE(:paramJson, paramJson),
            msgStreamEdit = COALESCE(:msgStreamEdit, msgStreamEdit),
            status = :status
        WHERE msgId = :msgId
        """,
    )
    /**
     * content and status are always overwritten, but a null paramJson or msgStreamEdit keeps the
     * stored value through COALESCE, so this call cannot clear those two columns.
     */
    suspend fun updateContent(
        msgId: String,
        content: String,
        paramJson: String?,
        msgStreamEdit: String?,
        status: Int,
    )

    @Query(
        """
        UPDATE assistant_message
        SET status = :failStatus
        WHERE taskId = :taskId
          AND clientMsgId = :clientMsgId
          AND status = :sendingStatus
          AND sendTime <= :timeoutAt
        """,
    )
    /**
     * Changes a row only if it is still in sendingStatus and was sent at or before timeoutAt; for
     * example, with timeoutAt 1500 a row at sendTime 1000 is marked failed, while one at 2000 is
     * left alone. Returns the number of changed rows, 0 when nothing matched.
     */
    suspend fun markTimedOutSending(
        taskId: String,
        clientMsgId: String,
        timeoutAt: Long,
        failStatus: Int,
        sendingStatus: Int,
    ): Int

    /**
     * Unlike updateContent, a null here does clear the column.
     */
    @Query("UPDATE assistant_message SET msgEdit = :msgEdit WHERE msgId = :msgId")
    suspend fun updateMsgEdit(msgId: String, msgEdit: String?)

    @Query("UPDATE assistant_message SET msgStreamVote = :msgStreamVote WHERE msgId = :msgId")
    suspend fun updateMsgStreamVote(msgId: String, msgStreamVote: String?)

    @Query("DELETE FROM assistant_message WHERE msgId = :msgId")
    suspend fun deleteByMsgId(msgId: String)

    @Query(
        """
        SELECT COUNT(*) FROM assistant_message
        WHERE taskId = :taskId AND sendTime >= :sendTime
        """,
    )
    /**
     * The count includes messages sent exactly at sendTime.
     */
    suspend fun countSince(taskId: String, sendTime: Long): Int

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId
        ORDER BY sendTime ASC
        LIMIT 1
        """,
    )
    /**
     * Returns null when the task has no messages.
     */
    suspend fun findEarliest(taskId: String): AssistantMessageEntity?

    @Query(
        """
        SELECT * FROM assistant_message
        WHERE taskId = :taskId AND status = :sentStatus
        ORDER BY sendTime DESC
        LIMIT 1
        """,
    )
    /**
     * The newest message with the given status, or null if none has it.
     */
    suspend fun findLatestByStatus(taskId: String, sentStatus: Int): AssistantMessageEntity?
}
