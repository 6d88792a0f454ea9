/*
 * Saves or refreshes search history rows in a WCDB-backed Room database, keyed by eId, personId
 * and an id derived from the search info. One lazily built instance opens the database from the
 * application context. saveSearchInfo wraps the blocking upsert in an RxJava Completable, so it
 * runs on whatever scheduler the caller subscribes on. The upsert first tries an exact id match,
 * and for some search types a prefix match on the person id, then updates the row it finds or
 * inserts a new one.
 */
package com.galvonex.search.dao.history

import android.content.Context
import android.text.TextUtils
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.search.dao.history.migrate.Migration2To3
import com.galvonex.search.entity.SearchInfo
import io.reactivex.Completable

class SearchHistoryRepo private constructor(context: Context) {
    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls build only one repository, and so only one
         * database instance.
         */
        private val instanceLazy: Lazy<SearchHistoryRepo> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SearchHistoryRepo(YzjFoundationEnv.getApplication())
        }

        @JvmStatic
        fun getInstance(): SearchHistoryRepo {
            return instanceLazy.value
        }

        private fun saveSearchHistory(
            searchInfo: SearchInfo,
            keyWord: String,
            repo: SearchHistoryRepo,
            eId: String,
            personId: String
        ) {
            // A null or empty id means the search info cannot be keyed, so nothing is saved.
            val searchInfoId = searchInfo.getSearchInfoId(keyWord)
            if (TextUtils.isEmpty(searchInfoId)) return
            var history =
                repo.database.getSearchHistoryDao()
                    .findBySearchInfo(eId, personId, searchInfoId!!)
            if (history == null) {
                // For search types 110, 120 and 130, an existing row whose searchInfoId starts
                // with the person id is reused; for example, person id abc gives the pattern abc%.
                when (searchInfo.searchType) {
                    130,
                    110,
                    120 -> {
                        history =
                            repo.database.getSearchHistoryDao()
                                .findBySearchInfoLike(eId, personId, "${searchInfo.person.id}%")
                    }
                }
            }
            when (history) {
                null -> repo.database.getSearchHistoryDao().insertHistory(
                    SearchHistory(
                        eId = eId,
                        personId = personId,
                        updateTime = System.currentTimeMillis(),
                        keyWord = keyWord,
                        searchType = searchInfo.searchType,
                        searchInfoId = searchInfoId,
                        searchInfo = searchInfo
                    )
                )
                else -> {
                    // Reusing the found row keeps its id, so updateHistory overwrites it instead
                    // of adding a duplicate; searchInfoId is left as found, so a prefix-matched
                    // row keeps its earlier value.
                    history.updateTime = System.currentTimeMillis()
                    history.keyWord = keyWord
                    history.searchInfo = searchInfo
                    repo.database.getSearchHistoryDao().updateHistory(history)
                }
            }
        }
    }

    /**
     * Migration 1 to 2 adds the eId column, and Migration2To3 takes the schema to version 3; the
     * journal mode is fixed to TRUNCATE.
     */
    private val database: SearchHistoryDatabase =
        Room.databaseBuilder(context, SearchHistoryDatabase::class.java, "search_db")
            .addMigrations(object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // 升级逻辑 1到2
                    database.execSQL("ALTER TABLE recent_searches ADD COLUMN eId TEXT")
                }
            }
            )
            .addMigrations(Migration2To3())
            .openHelperFactory(WCDBOpenHelperFactory())
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()

    fun saveSearchInfo(
        eId: String,
        personId: String,
        keyWord: String,
        searchInfo: SearchInfo
    ): Completable {
        // fromAction defers the database work until subscription, and an exception thrown inside
        // it reaches the subscriber as onError.
        return Completable.fromAction {
            saveSearchHistory(
                searchInfo,
                keyWord,
                this@SearchHistoryRepo,
                eId,
                personId
            )
        }
    }
}
