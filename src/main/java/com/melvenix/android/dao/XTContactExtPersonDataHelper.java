/*
 * Caches phone contacts who are also app users in the ContactExtPersonCacheItem table, reached
 * through one lazily created singleton. savePerson upserts by personId and derives a
 * sortLetterSort key from sortLetter. queryAll, getCount and getSections all filter with the same
 * ACTIVE condition, so the list, its count and its section letters cover the same rows. queryAll
 * and getSections also order by sortLetterSort, so the list and its section letters come out in
 * the same order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's phone contacts that are also app users (ctFlag=1): one row per personId, kept in the
 * user database. Lists and counts hold only the active ones, in sort-letter order.
 */
public class XTContactExtPersonDataHelper {

    /**
     * The table schema; savePerson writes every column and queryAll reads every column except
     * sortLetterSort.
     */
    public static final class ContactExtPersonDBInfo implements KDBaseColumns {

        public static final SQLiteTable table = new KDSQLiteTable("ContactExtPersonCacheItem")
                .addColumn("personId", Column.DataType.TEXT)
                .addColumn("name", Column.DataType.TEXT)
                .addColumn("pinyin", Column.DataType.TEXT)
                .addColumn("contactName", Column.DataType.TEXT)
                .addColumn("defaultPhone", Column.DataType.TEXT)
                .addColumn("sortLetter", Column.DataType.TEXT)
                .addColumn("sortLetterSort", Column.DataType.TEXT)
                .addColumn("ctFlag", Column.DataType.INTEGER)
                .addColumn("contactUserStatus", Column.DataType.TEXT);
    }

    /**
     * The WHERE clause every reader here shares. A row counts only when ctFlag is 1 and
     * contactUserStatus is exactly 'ACTIVE'. Rows saved with other values stay in the table but
     * are hidden from queryAll, getCount and getSections.
     */
    private static final String ACTIVE = "ctFlag=1 and contactUserStatus='ACTIVE'";

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile XTContactExtPersonDataHelper instance;

    public static XTContactExtPersonDataHelper getInstance() {
        if (instance == null) {
            synchronized (XTContactExtPersonDataHelper.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new XTContactExtPersonDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * MelvenixDbBuilder's database, where its table is created.
     */
    private SQLiteDatabase getDatabase() {
        return MelvenixDbBuilder.obtainHelper().getWritableDatabase();
    }

    public List<PersonDetail> queryAll() {
        List<PersonDetail> persons = new ArrayList<>();
        // Columns are looked up by name, so the order of select * does not matter. sortLetterSort
        // is used only for ordering and is not copied into PersonDetail.
        try (Cursor c = getDatabase().rawQuery("select * from ContactExtPersonCacheItem where " + ACTIVE + " order by sortLetterSort ASC", null)) {
            while (c.moveToNext()) {
                PersonDetail person = new PersonDetail();
                person.id = c.getString(c.getColumnIndex("personId"));
                person.name = c.getString(c.getColumnIndex("name"));
                person.pinyin = c.getString(c.getColumnIndex("pinyin"));
                person.contactName = c.getString(c.getColumnIndex("contactName"));
                person.defaultPhone = c.getString(c.getColumnIndex("defaultPhone"));
                person.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
                person.ctFlag = c.getInt(c.getColumnIndex("ctFlag"));
                person.contactUserStatus = c.getString(c.getColumnIndex("contactUserStatus"));
                persons.add(person);
            }
        }
        return persons;
    }

    public int getCount() {
        // count(*) always yields one row. The 0 fallback covers a cursor with no first row.
        try (Cursor c = getDatabase().rawQuery("select count(*) from ContactExtPersonCacheItem where " + ACTIVE, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The sort letters of the active contacts, each once, in order (e.g. "ABZ#").
     */
    public String getSections() {
        StringBuilder sections = new StringBuilder();
        try (Cursor c = getDatabase().rawQuery("select sortLetter from ContactExtPersonCacheItem where " + ACTIVE + " order by sortLetterSort ASC", null)) {
            // The cursor yields only sortLetter, already in sortLetterSort order.
            // XTPersonDataHelper.appendSections fills the builder from it.
            XTPersonDataHelper.appendSections(c, sections);
        }
        return sections.toString();
    }

    public void savePerson(PersonDetail person) {
        // Without an id there is no key to upsert by. A null person or an empty id is dropped
        // without any write.
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("personId", person.id);
        cv.put("name", person.name);
        cv.put("pinyin", person.pinyin);
        cv.put("contactName", person.contactName);
        cv.put("defaultPhone", person.defaultPhone);
        cv.put("sortLetter", person.sortLetter);
        // "#" (or no letter) is kept as "Z#", after "Z", as in PersonCacheItem; the screen's list orders by it.
        cv.put("sortLetterSort", TextUtils.isEmpty(person.sortLetter) || "#".equals(person.sortLetter) ? "Z#" : person.sortLetter);
        // ctFlag and contactUserStatus are stored as given. A person saved with any other pair
        // than 1 and 'ACTIVE' is kept but hidden by the readers.
        cv.put("ctFlag", person.ctFlag);
        cv.put("contactUserStatus", person.contactUserStatus);
        SQLiteDatabase db = getDatabase();
        // update returns how many rows it changed, and a new row is inserted only when no row has
        // this personId. Example: saving the same person twice leaves one row holding the second
        // call's values.
        if (db.update("ContactExtPersonCacheItem", cv, "personId=?", new String[]{person.id}) == 0) {
            db.insert("ContactExtPersonCacheItem", null, cv);
        }
    }
}
