/*
 * Builds and hands out one encrypted Room database per signed-in user, holding the card, emoji,
 * file-mapping, group-dynamic, hybrid-storage, light-app and assistant tables. getInstance creates
 * it lazily under a lock through initDatabase. initDatabase resolves the user's file path, sets up
 * the WCDB cipher open helper and the Room executors, and stores the result in the shared INSTANCE
 * field. closeDatabase closes and clears that field, so the next getInstance opens a fresh
 * database at the path of whichever user is current then.
 */
package com.galvonex.database

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melvenix.android.dao.DatabaseTracer
import com.melvenix.android.ui.model.CustomEmotionModel
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.commons.ECContextParameter
import com.dornemex.eas.eclite.model.Me
import com.dornemex.emp.shell.module.ShellSPConfigModule
import com.alnedex.assistant.db.dao.AssistantMessageDao
import com.alnedex.assistant.db.dao.AssistantMsgSliceDao
import com.alnedex.assistant.db.dao.AssistantSpaceDao
import com.alnedex.assistant.db.dao.AssistantTaskDao
import com.alnedex.assistant.db.entity.AssistantMessageEntity
import com.alnedex.assistant.db.entity.AssistantMsgSliceEntity
import com.alnedex.assistant.db.entity.AssistantSpaceEntity
import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.tencent.wcdb.database.SQLiteCipherSpec
import com.tencent.wcdb.room.db.WCDBDatabase
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.database.dao.BpmCardDao
import com.galvonex.database.dao.EmojiDao
import com.galvonex.database.dao.FileMappingDao
import com.galvonex.database.dao.GroupDynamicDao
import com.galvonex.database.dao.HybridStorageDao
import com.galvonex.database.dao.LightAppDao
import com.galvonex.database.entity.BpmCard
import com.galvonex.database.entity.Emoji
import com.galvonex.database.entity.FileMapping
import com.galvonex.database.entity.GroupDynamic
import com.galvonex.database.entity.HybridStorage
import com.galvonex.database.entity.LightApp
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import org.apache.commons.io.FileUtils

/**
 * Version 3 is reached only through Room auto-migrations, and no fallback is set. Raising the
 * version or changing an entity needs another AutoMigration step and the exported schema for each
 * version, or Room cannot open a file from an older version.
 */
@Database(
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 2, to = 3),
    ],
    entities = [
        BpmCard::class,
        Emoji::class,
        FileMapping::class,
        GroupDynamic::class,
        HybridStorage::class,
        LightApp::class,
        AssistantSpaceEntity::class,
        AssistantTaskEntity::class,
        AssistantMessageEntity::class,
        AssistantMsgSliceEntity::class
    ],
    version = 3
)
abstract class MtpDatabase : RoomDatabase() {
    abstract val bpmCardDao: BpmCardDao
    abstract val emojiDao: EmojiDao
    abstract val fileMappingDao: FileMappingDao
    abstract val groupDynamicDao: GroupDynamicDao
    abstract val hybridStorageDao: HybridStorageDao
    abstract val lightAppDao: LightAppDao
    abstract val assistantSpaceDao: AssistantSpaceDao
    abstract val assistantTaskDao: AssistantTaskDao
    abstract val assistantMessageDao: AssistantMessageDao
    abstract val assistantMsgSliceDao: AssistantMsgSliceDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock in getInstance still sees an instance
         * published by another thread.
         */
        @Volatile
        private var INSTANCE: MtpDatabase? = null

        @JvmStatic
        fun getInstance(): MtpDatabase {
            // Double-checked locking: the fast path reads INSTANCE without the lock. The second
            // check inside the lock stops two threads that both saw null from building two
            // databases. initDatabase stores the instance itself.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: initDatabase()
            }
        }

        private fun initDatabase(): MtpDatabase {
            val dbPath = getDatabasePath()
            // The cipher version and page size must match the settings the existing file was
            // encrypted with, or WCDB cannot read it.
            val SQLCipherVersion = 3
            val PageSize = 1024
            val cipherSpec = SQLiteCipherSpec()
                .setPageSize(PageSize)
                .setSQLCipherVersion(SQLCipherVersion)
            // The key is the bytes of the user's open-id hash. The !! throws a
            // NullPointerException when no hash is available, so the database cannot be opened
            // without one.
            val factory = WCDBOpenHelperFactory()
                .passphrase(ECContextParameter.getOpenIdHash()!!.toByteArray())
                .cipherSpec(cipherSpec)
                .writeAheadLoggingEnabled(true)
                .asyncCheckpointEnabled(true)

            val threadUtils = OCDThreadUtils
            // Plain queries run on the database executor and transactions run on the default
            // executor of OCDThreadUtils.
            val dbBuilder = Room.databaseBuilder(
                AndroidUtils.getAppContext(),
                MtpDatabase::class.java,
                dbPath
            ).openHelperFactory(factory)
                .setQueryExecutor(threadUtils.dbExecutorService)
                .setTransactionExecutor(threadUtils.defaultExecutorService)
                // Screens read the stored light apps on the main thread (the app detail's add button).
                .allowMainThreadQueries()
            val instance = dbBuilder.addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    //1.清空表情表的同步时间
                    CustomEmotionModel.getInstance().saveLastSyncTime(null)
                    //2.清空轻应用时间
                    ShellSPConfigModule.getInstance().lightAppLastUpdateTime = ""
                }

                // Only a WCDB-backed database is handed to DatabaseTracer; with any other open
                // helper the safe cast yields null and tracing is skipped.
                override fun onOpen(sqliteDatabase: SupportSQLiteDatabase) {
                    val wcd = sqliteDatabase as? WCDBDatabase
                    val innerSqlDb = wcd?.innerDatabase
                    if (innerSqlDb != null) {
                        DatabaseTracer.addTrace(innerSqlDb)
                    }
                }
            }).build()
            // This is set while getInstance still holds the lock, so a second instance is never
            // built alongside it.
            INSTANCE = instance
            return instance
        }

        /**
         * 清除旧的db目录，返回当前用户的数据库文件路径
         */
        fun getDatabasePath(): String {
            try {
                // Each call deletes the whole app-private db directory and ignores any failure.
                // getInstance triggers this every time it builds a database.
                val dbDir = AndroidUtils.getAppContext().getDir("db", Context.MODE_PRIVATE).path
                FileUtils.deleteDirectory(File(dbDir))
            } catch (ignored: java.lang.Exception) {
            }
            val roomDir =
                AndroidUtils.getAppContext().getDir("room", Context.MODE_PRIVATE).path
            // Nesting by openId and then id gives each account its own file, as
            // room/<openId>/<id>/mtp.db. createDirectories also creates any missing parent
            // directories.
            val ownerDir = Paths.get(roomDir, Me.get().openId, Me.get().id)
            if (Files.notExists(ownerDir)) {
                Files.createDirectories(ownerDir)
            }
            val dbDir = Paths.get(ownerDir.toString(), "mtp.db")
            return dbDir.toString()
        }

        @JvmStatic
        fun closeDatabase() {
            // This runs under the same lock as creation, so no new database is built while this
            // one closes. References obtained earlier still point to the closed instance.
            synchronized(this) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }

    }
}
