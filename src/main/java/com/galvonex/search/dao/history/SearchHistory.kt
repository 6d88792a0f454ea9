/*
 * Room entity for one saved search in table recent_searches. searchInfo is stored as bytes through
 * Converters, and a null id lets Room generate the key on insert.
 */
package com.galvonex.search.dao.history

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.io.Serializable

@Entity(tableName = "recent_searches")
@TypeConverters(Converters::class)
data class SearchHistory(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    var eId: String?,
    var personId: String?,
    var keyWord: String?,
    var updateTime: Long?,
    var searchType: Int?,
    var searchInfoId: String?,
    var searchInfo: Serializable?,
) : Serializable
