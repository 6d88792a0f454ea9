/*
 * Room DAO over recent_searches. It looks rows up by eId, personId and searchInfoId, either
 * exactly or by SQL LIKE pattern, and inserts or updates rows, replacing on conflict.
 */
package com.galvonex.search.dao.history

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.io.IOException

/**
 *desc   : 搜索记录dao
 */
@Dao
interface SearchHistoryDao {

    /**
     * Returns one row or null; if several rows match, Room returns the first one.
     */
    @Query("select * from recent_searches where eId = :eId and personId = :personId and searchInfoId = :searchInfoId")
    @Throws(IOException::class)
    fun findBySearchInfo(eId: String, personId: String, searchInfoId: String): SearchHistory?

    @Query("select * from recent_searches where eId = :eId and personId = :personId and searchInfoId like :searchInfoId")
    @Throws(IOException::class)
    fun findBySearchInfoLike(eId: String, personId: String, searchInfoId: String): SearchHistory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(searchHistory: SearchHistory)

    /**
     * The row to update is matched by its primary key id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHistory(searchHistory: SearchHistory)
}
