/*
 * Gives the whole app one shared access point to a Room database, opened through the WCDB helper
 * factory, that holds per-user app lists and one home app record per user. Reads come either as
 * LiveData, which Room refreshes when the tables change, or as direct lookups. Writes are wrapped
 * in Completables that do nothing until subscribed, then run a replace step that deletes the
 * user's old rows before inserting the new ones.
 */
package com.alnedex.mall.lbs.dao

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alnedex.mall.lbs.database.LbsMallQingAppDatabase
import com.alnedex.mall.lbs.entity.AllQingApp
import com.alnedex.mall.lbs.entity.ClientHomeQingApp
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import com.galvonex.core.YzjFoundationEnv
import io.reactivex.Completable

class LbsMallQingAppRepo private constructor(context: Context) {

    /**
     * The file name is fixed, so every user shares one database file and each query filters by
     * userId; the journal mode is TRUNCATE rather than WAL.
     */
    private val database = Room.databaseBuilder(
        context,
        LbsMallQingAppDatabase::class.java,
        "lbs_mall_qing_app_db"
    )
        .openHelperFactory(WCDBOpenHelperFactory())
        .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
        .build()

    companion object {
        // The SYNCHRONIZED lazy builds the repo only once even when several threads ask at the
        // same time, and it uses the application context so no Activity is held.
        private val instanceLazy: Lazy<LbsMallQingAppRepo> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LbsMallQingAppRepo(YzjFoundationEnv.getApplication())
        }

        @JvmStatic
        fun getInstance() = instanceLazy.value
    }

    private fun replaceAllQingApps(userId: String, appList: List<AllQingApp>) {
        val apps = database.getLbsMallQingAppDao().getAllQingApps(userId)
        // Old rows are deleted only when both lists are non-empty: with 3 rows stored, saving an
        // empty list keeps all 3, and the insert then gets an empty list.
        if (apps.isNotEmpty() && appList.isNotEmpty()) {
            database.getLbsMallQingAppDao().deleteAllQingApps(apps)
        }
        database.getLbsMallQingAppDao().insertAllQingApps(appList)
    }

    private fun replaceClientHomeQingApp(userId: String, clientHomeQingApp: ClientHomeQingApp) {
        // Any existing home record for the user is deleted before the new one is inserted.
        database.getClientHomeQingAppDao().getClientHomeQingApp(userId)?.let {
            database.getClientHomeQingAppDao().deleteClientHomeQingApp(it)
        }
        database.getClientHomeQingAppDao().insertClientHomeQingApp(clientHomeQingApp)
    }

    private fun replacePersonCommonOftenQingApps(userId: String, personCommonOftenApps: List<PersonCommonOftenQingApp>) {
        val old = database.getLbsMallQingAppDao().getPersonCommonOftenApps(userId)
        // Same rule as for the full list: an empty new list leaves the old rows in place.
        if (old.isNotEmpty() && personCommonOftenApps.isNotEmpty()) {
            database.getLbsMallQingAppDao().deletePersonCommonOftenApps(old)
        }
        database.getLbsMallQingAppDao().insertPersonCommonOftenApps(personCommonOftenApps)
    }

    fun getAllQingAppsLive(userId: String): LiveData<List<AllQingApp>> {
        return database.getLbsMallQingAppDao().observeAllQingApps(userId)
    }

    fun getClientHomeQingAppLive(userId: String): LiveData<ClientHomeQingApp?> {
        return database.getClientHomeQingAppDao().observeClientHomeQingApp(userId)
    }

    fun getPersonCommonOftenQingAppsLive(userId: String): LiveData<List<PersonCommonOftenQingApp>> {
        return database.getLbsMallQingAppDao().observePersonCommonOftenApps(userId)
    }

    fun saveAllQingApps(userId: String, appList: List<AllQingApp>): Completable {
        // fromAction defers the work until subscription and runs it on the subscriber's scheduler;
        // the builder sets no main-thread allowance, so callers must subscribe on a background
        // scheduler.
        return Completable.fromAction { replaceAllQingApps(userId, appList) }
    }

    fun saveClientHomeQingApp(userId: String, clientHomeQingApp: ClientHomeQingApp): Completable {
        return Completable.fromAction { replaceClientHomeQingApp(userId, clientHomeQingApp) }
    }

    fun savePersonCommonOftenQingApps(userId: String, personCommonOftenApps: List<PersonCommonOftenQingApp>): Completable {
        return Completable.fromAction { replacePersonCommonOftenQingApps(userId, personCommonOftenApps) }
    }

    /**
     * These lookups run synchronously, so for the same reason they must be called off the main
     * thread.
     */
    fun getPersonCommonOftenQingApp(userId: String, appId: String): PersonCommonOftenQingApp? = database.getLbsMallQingAppDao().getPersonCommonOftenApp(userId, appId)

    fun getAllQingApp(userId: String, appId: String): AllQingApp? = database.getLbsMallQingAppDao().getAllQingApp(userId, appId)
}
