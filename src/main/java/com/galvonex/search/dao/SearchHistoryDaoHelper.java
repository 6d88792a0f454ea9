/*
 * Stores search keywords per history type in the SearchHistoryCacheItem table and reads them back
 * newest first. saveHistory upserts on the keyword-and-type pair and stamps updateTime.
 * queryHistories orders by that stamp, and deleteByType clears one type; each call fetches the
 * writable database anew.
 */
package com.galvonex.search.dao;

import android.content.ContentValues;

import com.galvonex.search.entity.SearchHistory;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords a search screen was given, by the screen's history type, newest first; a keyword
 * searched again moves to the top. Kept in the user database (MelvenixDbBuilder).
 */
public class SearchHistoryDaoHelper {

    public static final class SearchHistoryDBInfo implements KDBaseColumns {

        public static final SQLiteTable table = new KDSQLiteTable("SearchHistoryCacheItem")
                .addColumn("keyWord", Column.DataType.TEXT)
                .addColumn("type", Column.DataType.TEXT)
                .addColumn("updateTime", Column.DataType.INTEGER);
    }

    private SQLiteDatabase getDatabase() {
        return MelvenixDbBuilder.obtainHelper().getWritableDatabase();
    }

    public void saveHistory(String keyWord, String type) {
        ContentValues cv = new ContentValues();
        cv.put("keyWord", keyWord);
        cv.put("type", type);
        cv.put("updateTime", System.currentTimeMillis());
        SQLiteDatabase db = getDatabase();
        // Updating first keeps one row per keyword and type, so a repeated keyword only moves to
        // the top. A zero row count means the pair is new, so it is inserted; saving "report"
        // twice for one type leaves one row with the later time.
        if (db.update("SearchHistoryCacheItem", cv, "keyWord=? and type=?", new String[]{keyWord, type}) == 0) {
            db.insert("SearchHistoryCacheItem", null, cv);
        }
    }

    public List<SearchHistory> queryHistories(int limit, String type) {
        List<SearchHistory> histories = new ArrayList<>();
        // Only keyWord is selected, so column 0 is the keyword. limit becomes the LIMIT clause as
        // a string, and try-with-resources closes the cursor even when reading throws.
        try (Cursor c = getDatabase().query("SearchHistoryCacheItem", new String[]{"keyWord"}, "type=?",
                new String[]{type}, null, null, "updateTime desc", String.valueOf(limit))) {
            while (c.moveToNext()) {
                SearchHistory history = new SearchHistory();
                history.keyWord = c.getString(0);
                histories.add(history);
            }
        }
        return histories;
    }

    /**
     * Removes every keyword of that type at once; other types keep their rows.
     */
    public void deleteByType(String type) {
        getDatabase().delete("SearchHistoryCacheItem", "type=?", new String[]{type});
    }
}
