/*
 * Declares the Room schema, three entity tables at version 1, and exposes two DAOs whose code Room
 * generates. Schema export is off, and the builder sets no migration or fallback, so changing an
 * entity needs a version bump and a migration.
 */
package com.alnedex.mall.lbs.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.alnedex.mall.lbs.entity.AllQingApp
import com.alnedex.mall.lbs.entity.ClientHomeQingApp
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp
import com.alnedex.mall.lbs.interfaces.ClientHomeQingAppDao
import com.alnedex.mall.lbs.interfaces.LbsMallQingAppDao

@Database(
    entities = [
        AllQingApp::class,
        PersonCommonOftenQingApp::class,
        ClientHomeQingApp::class
    ],
    version = 1,
    exportSchema = false
)
abstract class LbsMallQingAppDatabase : RoomDatabase() {

    abstract fun getLbsMallQingAppDao(): LbsMallQingAppDao

    abstract fun getClientHomeQingAppDao(): ClientHomeQingAppDao
}
