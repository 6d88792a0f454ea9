/*
 * Keeps per-group dynamic entries, written through upsert and read filtered by group and dynamic
 * type.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.galvonex.database.entity.GroupDynamic

@Dao
abstract class GroupDynamicDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg dynamic: GroupDynamic)

    @Update
    abstract fun update(vararg dynamic: GroupDynamic): Int

    @Transaction
    open fun upsert(vararg dynamics: GroupDynamic) {
        dynamics.forEach {
            // Zero rows updated means no row with that primary key exists yet, so the dynamic is
            // inserted. The whole batch shares one transaction.
            if (update(it) == 0) {
                insert(it)
            }
        }
    }

    /**
     * Includes rows flagged as deleted; findActiveByGroupAndTypes keeps only rows with deleted =
     * 0.
     */
    @Query("SELECT * FROM group_dynamic WHERE groupId = :groupId AND dynamicType IN (:types)")
    abstract fun findByGroupAndTypes(groupId: String, types: Collection<String>): List<GroupDynamic>

    @Query("SELECT * FROM group_dynamic WHERE groupId = :groupId AND deleted = 0 AND dynamicType IN (:types)")
    abstract fun findActiveByGroupAndTypes(groupId: String, types: Collection<String>): List<GroupDynamic>

}
