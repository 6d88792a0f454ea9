/*
 * A WCDB trace listener that acts only on executed statements. It logs a stack trace for queries
 * run on the main thread, and it logs slow statements by how long they took.
 */
package com.melvenix.android.dao

import android.os.Looper
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteTrace
import com.galvonex.logsdk.YZJLog

class DatabaseTraceListener : SQLiteTrace {
    /**
     * This callback, like the corrupted and pool-busy callbacks, is a no-op.
     */
    override fun onConnectionObtained(
        database: SQLiteDatabase,
        threadName: String?,
        elapsedTime: Long,
        isUsingSharedHandle: Boolean
    ) {
    }

    override fun onConnectionPoolBusy(
        database: SQLiteDatabase,
        threadName: String?,
        mainOwnerThreadNames: List<String>?,
        mainOwnerBacktrace: String?
    ) {
    }

    override fun onDatabaseCorrupted(dbObj: SQLiteDatabase) {}

    override fun onSQLExecuted(
        dbObj: SQLiteDatabase,
        stmt: String?,
        cookie: Int,
        elapsedTime: Long
    ) {
        // A thread without a Looper gets null here, which never equals the main looper.
        val my = Looper.myLooper()
        if (my == Looper.getMainLooper()) {
            YZJLog.debug(
                "DatabaseTracer",
                Throwable("主线程操作db, 耗时: $elapsedTime").stackTraceToString()
            )
        }

        // Thresholds are checked from the top, so 30 ms logs as aBitSlowSQL and 50 ms or more logs
        // as verySlowSQL.
        if (elapsedTime >= 50) {
            YZJLog.debug(
                "DatabaseTracer",
                "verySlowSQL [${dbObj.path}], time = [$elapsedTime], sql = [$stmt]"
            )
        } else if (elapsedTime >= 10) {
            YZJLog.debug(
                "DatabaseTracer",
                "aBitSlowSQL [${dbObj.path}], time = [$elapsedTime], sql = [$stmt]"
            )
        } else if ("".isNotEmpty()
            && stmt?.contains("") == true
        ) {
            YZJLog.debug(
                "DatabaseTracer",
                "focusOnSQL [${dbObj.path}], time = [$elapsedTime], sql = [$stmt]"
            )
        }
    }
}
