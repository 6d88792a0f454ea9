/*
 * Room queries for two per-user app tables, one for commonly used apps and one for all apps. Each
 * table gets a LiveData read that re-emits when its rows change, a blocking list read, a bulk
 * insert that replaces on conflict, a bulk delete, and a single-row lookup by userId and appId.
 */
package com.alnedex.mall.lbs.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnedex.mall.lbs.entity.AllQingApp
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp

@Dao
interface LbsMallQingAppDao {

    /** ---操作人员常用轻应用--- */
    @Query("select * from mall_person_common_often_app  where userId = :userId")
    fun observePersonCommonOftenApps(userId: String): LiveData<List<PersonCommonOftenQingApp>>

    /**
     * Blocking read, so Room rejects it on the main thread unless the database was built to allow
     * that.
     */
    @Query("select * from mall_person_common_often_app  where userId = :userId")
    fun getPersonCommonOftenApps(userId: String): MutableList<PersonCommonOftenQingApp>

    /**
     * With REPLACE, an incoming row whose key already exists overwrites the stored one instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPersonCommonOftenApps(userId: List<PersonCommonOftenQingApp>)

    @Delete
    fun deletePersonCommonOftenApps(userId: List<PersonCommonOftenQingApp>)

    /**
     * Returns null when no row matches both userId and appId.
     */
    @Query("select * from mall_person_common_often_app where userId = :userId and appId = :appId")
    fun getPersonCommonOftenApp(userId: String, appId: String): PersonCommonOftenQingApp?

    /** ---全部轻应用--- */
    @Query("select * from mall_all_qing_app where userId = :userId")
    fun observeAllQingApps(userId: String): LiveData<List<AllQingApp>>

    @Query("select * from mall_all_qing_app where userId = :userId")
    fun getAllQingApps(userId: String): MutableList<AllQingApp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllQingApps(userId: List<AllQingApp>)

    @Delete
    fun deleteAllQingApps(userId: MutableList<AllQingApp>)

    @Query("select * from mall_all_qing_app where userId = :userId and appId = :appId")
    fun getAllQingApp(userId: String, appId: String): AllQingApp?
}
