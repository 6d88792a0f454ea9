/*
 * Stores assistant spaces and exposes the active ones as a Flow; deletion only sets the status to
 * 'deleted', and such rows stay in the table.
 */
package com.alnedex.assistant.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnedex.assistant.db.entity.AssistantSpaceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AssistantSpaceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(space: AssistantSpaceEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(spaces: List<AssistantSpaceEntity>)

    @Query(
        """
        SELECT * FROM assistant_space
        WHERE status = 'active'
        ORDER BY sortOrder DESC, updatedAtMs DESC
        """,
    )
    /**
     * Higher sortOrder comes first, and ties go to the most recently updated space.
     */
    fun observeActive(): Flow<List<AssistantSpaceEntity>>

    @Query("SELECT * FROM assistant_space WHERE spaceId = :spaceId LIMIT 1")
    suspend fun findBySpaceId(spaceId: String): AssistantSpaceEntity?

    @Query(
        """
        UPDATE assistant_space SET status = 'deleted'
        WHERE spaceId = :spaceId
        """,
    )
    /**
     * Rows stay in place, so findBySpaceId still returns deleted spaces.
     */
    suspend fun markDeleted(spaceId: String)
}
