/*
 * Stores assistant tasks and serves active, archived and single-task views, either as Flows or as
 * one-shot reads. Deletion is soft: markDeleted only sets a flag, and every list and unread query
 * filters out deleted rows. Active lists exclude archived tasks, and the archived list includes
 * only them. Unread totals count only active tasks.
 */
package com.alnedex.assistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnedex.assistant.db.entity.AssistantTaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AssistantTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(task: AssistantTaskEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tasks: List<AssistantTaskEntity>)

    @Query(
        """
        SELECT * FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 0
        ORDER BY isPinned DESC, lastMessageAtMs DESC, updatedAtMs DESC
        """,
    )
    /**
     * Pinned tasks come first; within each group, tasks are ordered by latest message time, then
     * by update time.
     */
    fun observeActive(): Flow<List<AssistantTaskEntity>>

    @Query("SELECT * FROM assistant_task WHERE taskId = :taskId LIMIT 1")
    fun observeByTaskId(taskId: String): Flow<List<AssistantTaskEntity>>

    @Query(
        """
        SELECT * FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 1
        ORDER BY archivedAt DESC, updatedAtMs DESC
        """,
    )
    fun observeArchived(): Flow<List<AssistantTaskEntity>>

    @Query(
        """
        SELECT * FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 0
        ORDER BY isPinned DESC, lastMessageAtMs DESC, updatedAtMs DESC
        """,
    )
    suspend fun findActive(): List<AssistantTaskEntity>

    @Query(
        """
        SELECT * FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 0
        ORDER BY lastMessageAtMs DESC, updatedAtMs DESC
        LIMIT :limit
        """,
    )
    /**
     * Ignores pinning, so a pinned task with old messages can fall outside the limit.
     */
    suspend fun findRecentActive(limit: Int): List<AssistantTaskEntity>

    @Query("SELECT * FROM assistant_task WHERE taskId = :taskId LIMIT 1")
    suspend fun findByTaskId(taskId: String): AssistantTaskEntity?

    @Query(
        """
        UPDATE assistant_task SET isDeleted = 1, deletedAt = :deletedAt
        WHERE taskId = :taskId
        """,
    )
    /**
     * Soft delete; deletedAt is stored as given, and may be null.
     */
    suspend fun markDeleted(taskId: String, deletedAt: String?)

    @Query("UPDATE assistant_task SET unreadCount = 0 WHERE taskId = :taskId")
    suspend fun clearUnread(taskId: String)

    @Query(
        """
        SELECT COALESCE(SUM(unreadCount), 0) FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 0
        """,
    )
    /**
     * COALESCE turns the NULL sum over zero rows into 0, so the Flow never emits null.
     */
    fun observeUnreadCount(): Flow<Int>

    @Query(
        """
        SELECT COALESCE(SUM(unreadCount), 0) FROM assistant_task
        WHERE isDeleted = 0 AND isArchived = 0
        """,
    )
    suspend fun getUnreadCount(): Int
}
