/*
 * Swaps the searchType of recent_searches rows between the public-account code and the web-app
 * code as the Room step from schema 2 to 3. The ids of both groups are read into comma-joined
 * lists before either update runs, so the second update cannot catch rows the first one just
 * changed. Any exception is logged and the method returns normally, and the cursor still held at
 * that point is closed in finally.
 */
package com.galvonex.search.dao.history.migrate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.entity.SearchInfo;

public class Migration2To3 extends Migration {
    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        Cursor cursor = null;
        try {
            StringBuilder updateToWebAppIdsSb = new StringBuilder();
            cursor = database.query("SELECT * FROM recent_searches WHERE searchType=?", new Object[]{SearchInfo.SEARCHTYPE_PUBLICACCOUNT});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each id is followed by a comma, e.g. ids 3 and 7 give "3,7,".
                updateToWebAppIdsSb.append(cursor.getInt(cursor.getColumnIndex("id"))).append(",");
                cursor.moveToNext();
            }
            if (updateToWebAppIdsSb.length() > 0) {
                // Drops the trailing comma, turning "3,7," into "3,7" for the IN list.
                updateToWebAppIdsSb.delete(updateToWebAppIdsSb.length() - 1, updateToWebAppIdsSb.length());
            }
            StringBuilder updateToPublicIdsSb = new StringBuilder();
            // The first cursor is closed here because the finally block only sees whichever cursor
            // the variable holds last.
            cursor.close();
            cursor = database.query("SELECT * FROM recent_searches WHERE searchType=?", new Object[]{SearchInfo.SEARCH_TYPE_WEB_APP});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                updateToPublicIdsSb.append(cursor.getInt(cursor.getColumnIndex("id"))).append(",");
                cursor.moveToNext();
            }
            if (updateToPublicIdsSb.length() > 0) {
                updateToPublicIdsSb.delete(updateToPublicIdsSb.length() - 1, updateToPublicIdsSb.length());
            }

            ContentValues cv = new ContentValues();
            // Updating by the saved ids rather than by searchType keeps the swap correct:
            // filtering on the type here would let the next update flip these rows back.
            if (updateToWebAppIdsSb.length() > 0) {
                cv.put("searchType", SearchInfo.SEARCH_TYPE_WEB_APP);
                database.update("recent_searches", SQLiteDatabase.CONFLICT_ROLLBACK, cv, "id in (" + updateToWebAppIdsSb.toString() + ")", null);
            }
            if (updateToPublicIdsSb.length() > 0) {
                // The same ContentValues is reused, and put replaces the earlier searchType value.
                cv.put("searchType", SearchInfo.SEARCHTYPE_PUBLICACCOUNT);
                database.update("recent_searches", SQLiteDatabase.CONFLICT_ROLLBACK, cv, "id in (" + updateToPublicIdsSb.toString() + ")", null);
            }

        } catch (Exception e) {
            YZJLog.errorWithException("Migration2To3", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
