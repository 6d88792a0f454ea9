/*
 * Maps every row of a prepared search-history query to a SearchHistory inside a Callable, reading
 * the same eight columns and decoding searchInfo through the owning dao's Converters. The dao and
 * statement fields have to be assigned before call, which opens the cursor, fills a list and
 * closes the cursor whatever happens.
 */
package com.galvonex.search.dao.history;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class SearchHistoryDao_Impl$6 implements Callable<List<SearchHistory>> {
    /**
     * Gives call the database and the Converters through the package-level accessors; it must not
     * be null when call runs.
     */
    SearchHistoryDao_Impl dao;
    RoomSQLiteQuery statement;

    @Override
    public List<SearchHistory> call() throws Exception {
        final Cursor query = DBUtil.query(SearchHistoryDao_Impl.getDatabase(this.dao), this.statement, false, null);
        try {
            // Column positions are resolved by name before any row is read, so the mapping does
            // not depend on the order of columns in the SELECT, and an absent column fails fast.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "eId");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "personId");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "updateTime");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "searchType");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "searchInfoId");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "searchInfo");
            // Capacity comes from the cursor's row count; zero rows yields an empty list.
            final ArrayList<SearchHistory> list = new ArrayList<SearchHistory>(query.getCount());
            while (query.moveToNext()) {
                // Each nullable column is checked with isNull first, because getInt or getLong on
                // a NULL would give 0 instead of null. searchInfo is decoded from its blob by
                // Converters.deserialize.
                list.add(new SearchHistory(query.isNull(columnIndexOrThrow) ? null : query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getLong(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getInt(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), SearchHistoryDao_Impl.getConverters(this.dao).deserialize(query.isNull(columnIndexOrThrow8) ? null : query.getBlob(columnIndexOrThrow8))));
            }
            return list;
        }
        finally {
            // The finally block closes the cursor on both the normal and the exception path.
            query.close();
        }
    }

    @Override
    protected void finalize() {
        this.statement.release();
    }
}
