/*
 * Static trace hooks that take a WCDB SQLiteDatabase; both bodies are empty.
 */
package com.melvenix.android.dao

import com.tencent.wcdb.database.SQLiteDatabase

object DatabaseTracer {
    @JvmStatic
    fun addTrace(db: SQLiteDatabase) {
    }

    @JvmStatic
    fun removeTrace(db: SQLiteDatabase) {
    }
}
