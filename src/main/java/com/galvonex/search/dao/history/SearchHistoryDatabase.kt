/*
 * Room database at schema version 3 holding only the SearchHistory table and exposing its DAO.
 */
package com.galvonex.search.dao.history

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [SearchHistory::class], version = 3, exportSchema = false)
abstract class SearchHistoryDatabase : RoomDatabase() {

    abstract fun getSearchHistoryDao(): SearchHistoryDao
}
