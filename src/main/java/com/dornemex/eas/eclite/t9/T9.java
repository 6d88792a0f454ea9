package com.dornemex.eas.eclite.t9;

import android.content.ContentValues;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

/**
 * The local person table that contact search (T9 and name search) reads, filled from the
 * downloaded person data.
 */
public class T9 {

    private static final T9 INSTANCE = new T9();

    public static T9 getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a batch of persons (PersonCacheItem rows) in one transaction; a person already stored
     * is replaced. Null or empty values store nothing.
     *
     * @param isFirstInsert true while the table is being filled for the first time (it holds none
     *                      of these persons, so rows are only inserted)
     */
    public void insertPersons(List<ContentValues> values, boolean isFirstInsert) {
        if (values == null || values.isEmpty()) {
            return;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        String table = PersonCacheItem.DUMY.getStoreName();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (isFirstInsert) {
                    db.insert(table, null, value);
                } else {
                    db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.errorWithThrowable("dalvikvm-T9", "insertPersons", e);
        } finally {
            db.endTransaction();
        }
    }
}
