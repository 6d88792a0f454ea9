/*
 * Looks up and saves file_mapping rows by fileId through suspend calls, so callers use it from
 * coroutines.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvonex.database.entity.FileMapping

@Dao
interface FileMappingDao {

    /**
     * Returns null when no mapping exists for fileId.
     */
    @Query("select * from file_mapping where fileId = :fileId")
    suspend fun findByFileId(fileId: String): FileMapping?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(fileMapping: FileMapping)

}
