/*
 * Runs a single-value Room query and returns the first column of the first row as a Long. The
 * query is released only in finalize.
 */
package com.alnedex.assistant.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

class AssistantMessageDao_Impl$30 implements Callable<Long> {
    AssistantMessageDao_Impl dao;
    RoomSQLiteQuery query;

    AssistantMessageDao_Impl$30() {
    }

    @Override // java.util.concurrent.Callable
    public Long call() throws Exception {
        RoomDatabase database = AssistantMessageDao_Impl.getDatabase(this.dao);
        Cursor query = DBUtil.query(database, this.query, false, null);
        try {
            // Returns null, not 0, when the cursor has no rows or when column 0 of the first row
            // is NULL. No other row or column is read.
            return query.moveToFirst() && !query.isNull(0) ? Long.valueOf(query.getLong(0)) : null;
        } finally {
            query.close();
        }
    }

    @Override
    protected void finalize() {
        this.query.release();
    }
}
