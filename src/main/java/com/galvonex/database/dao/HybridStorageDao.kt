/*
 * Holds key-value entries scoped per appId. It offers per-key reads, upsert, deletes by key, by
 * app or for everything, and a total of stored value lengths per app.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.galvonex.database.entity.HybridStorage

@Dao
abstract class HybridStorageDao {

    /**
     * Returns null when appId has no entry for this key.
     */
    @Query("SELECT `value` FROM hybrid_storage WHERE appId = :appId AND `key` = :key")
    abstract fun findValue(appId: String, key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(hybridStorage: HybridStorage)

    @Update
    abstract fun update(hybridStorage: HybridStorage): Int

    /**
     * COALESCE turns the NULL that SUM yields for no rows into 0. For example, lengths 10 and 25
     * give 35, and an unknown appId gives 0.
     */
    @Query("SELECT COALESCE(SUM(valueLength), 0) FROM hybrid_storage WHERE appId = :appId")
    abstract fun sumValueLength(appId: String): Long

    @Query("DELETE FROM hybrid_storage WHERE appId = :appId AND `key` = :key")
    abstract fun deleteByKey(appId: String, key: String): Int

    @Query("DELETE FROM hybrid_storage WHERE appId = :appId")
    abstract fun deleteByAppId(appId: String): Int

    @Query("DELETE FROM hybrid_storage")
    abstract fun clearAll(): Int

    @Transaction
    open fun upsert(hybridStorage: HybridStorage) {
        // Zero rows updated means no row with that primary key exists, so the entry is inserted
        // instead, inside the same transaction.
        if (update(hybridStorage) == 0) {
            insert(hybridStorage)
        }
    }
}
