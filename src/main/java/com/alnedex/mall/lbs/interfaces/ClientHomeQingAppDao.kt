/*
 * Declares the Room queries for the single client-home record kept per user: a live view and a
 * blocking read of the first row whose userId matches, an insert that replaces on conflict, and a
 * delete.
 */
package com.alnedex.mall.lbs.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnedex.mall.lbs.entity.ClientHomeQingApp

@Dao
interface ClientHomeQingAppDao {

    @Query("select * from mall_client_home where userId = :userId limit 1")
    fun observeClientHomeQingApp(userId: String): LiveData<ClientHomeQingApp?>

    @Query("select * from mall_client_home where userId = :userId limit 1")
    fun getClientHomeQingApp(userId: String): ClientHomeQingApp?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertClientHomeQingApp(app: ClientHomeQingApp)

    @Delete
    fun deleteClientHomeQingApp(app: ClientHomeQingApp)
}
