package com.galvonex.data.db

import android.content.ContentValues

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import com.galvonex.logsdk.YZJLog

class DBOperationUtils {

    companion object {
        /**
         * Returns null when the database is null or the query throws; the exception is logged, not
         * rethrown. Callers must check for null and close the cursor.
         */
        fun query(
            sQLiteDatabase: SQLiteDatabase?,
            table: String?,
            columns: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out Any>?,
            groupBy: String?,
            having: String?,
            orderBy: String?
        ): Cursor? {
            var cursor: Cursor? = null
            try {
                cursor = sQLiteDatabase?.query(
                    table, columns, selection, selectionArgs,
                    groupBy, having, orderBy
                )
            } catch (e: Exception) {
                YZJLog.error("im-db", "query: $e")
            }
            return cursor
        }

        fun update(
            sQLiteDatabase: SQLiteDatabase?,
            table: String?,
            cv: ContentValues?,
            whereClause: String?,
            whereArgs: Array<String>?
        ): Int? {
            // Returns null for a null database and the affected row count on success. It returns 0
            // when the update throws, so that case reads like an update that changed no rows.
            try {
                return sQLiteDatabase?.update(table, cv, whereClause, whereArgs)
            } catch (e: Exception) {
                YZJLog.error("im-db", "update: $e")

            }
            return 0
        }
    }
}
