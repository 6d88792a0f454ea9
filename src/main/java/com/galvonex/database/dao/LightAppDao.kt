/*
 * Persists light apps with a transactional upsert and offers lookups by appId, a list ordered by
 * seq, an id list, a count and deletes.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.galvonex.database.entity.LightApp

@Dao
abstract class LightAppDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg lightApp: LightApp)

    @Update
    abstract fun update(vararg lightApp: LightApp): Int

    @Transaction
    open fun upsert(vararg lightApps: LightApp) {
        lightApps.forEach {
            // update returns the number of rows matched by primary key, so 0 means the app is new
            // and is inserted. The whole batch runs within one transaction.
            if (update(it) == 0) {
                insert(it)
            }
        }
    }

    /**
     * Returns null when no row has this appId.
     */
    @Query("SELECT * FROM light_app WHERE appId = :appId")
    abstract fun findByAppId(appId: String): LightApp?

    @Query("SELECT * FROM light_app ORDER BY seq")
    abstract fun findAll(): List<LightApp>

    @Query("SELECT appId FROM light_app")
    abstract fun findAllAppIds(): List<String>

    @Query("DELETE FROM light_app WHERE appId = :appId")
    abstract fun deleteByAppId(appId: String): Int

    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM light_app")
    abstract fun clearAll(): Int

    @Query("SELECT count(1) FROM light_app")
    abstract fun count(): Int
}
