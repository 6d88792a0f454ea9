/*
 * Keeps the user's companies in the MyCompany table behind the provider's network URI. save
 * replaces one company by networkId with a fixed state, replaceAll rewrites the whole table from a
 * list, and the queries turn rows back into CompanyContact objects through fromCursor. toValues
 * and fromCursor mirror each other over the columns declared in MyCompanyDBInfo. Every full-row
 * read uses ORDER, so rows with the highest defNetwork come first.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.CompanyContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的企业：当前用户已加入或已申请加入的企业（network），一个企业一行
 */
public class MyCompanyDataHelper extends AbstractDataHelper<CompanyContact> {

    public MyCompanyDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.NETWORK_URI;
    }

    /**
     * All stored companies, the default one first.
     */
    @Override
    public CursorLoader createLoader() {
        // A null projection loads every column, which the row mapping in fromCursor needs.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, MyCompanyDBInfo.ORDER);
    }

    /**
     * Stores the company as joined, replacing what was stored for its networkId.
     */
    public void saveJoined(CompanyContact contact) {
        save(contact, "JOINED");
    }

    /**
     * Stores the company as applied to (waiting for an admin), replacing what was stored for its
     * networkId.
     */
    public void saveApplied(CompanyContact contact) {
        save(contact, "APPLYED");
    }

    /**
     * Overwrites the caller's contact.unstatus, so the object passed in carries the new state
     * afterwards. A null contact or networkId stores nothing.
     */
    private void save(CompanyContact contact, String unstatus) {
        if (contact == null || contact.networkId == null) {
            return;
        }
        contact.unstatus = unstatus;
        // Deleting before inserting keeps repeated saves from piling up rows for the same
        // networkId.
        delete(MyCompanyDBInfo.NETWORK_ID + "=?", new String[]{contact.networkId});
        insert(toValues(contact));
    }

    /**
     * Replaces the stored companies with the server's list, each with the state it came with.
     */
    public void replaceAll(List<CompanyContact> contacts) {
        // A null selection deletes every row, so an empty list leaves the table empty. Unlike
        // save, the contacts keep whatever unstatus they already carry.
        delete(null, null);
        for (CompanyContact contact : contacts) {
            // Each contact is inserted as given with no check on networkId, so duplicates in the
            // list become duplicate rows.
            insert(toValues(contact));
        }
    }

    /**
     * The user's role in the current network as the server gave it (1 its creator), 0 when that
     * network is not stored.
     */
    public int queryUserRole() {
        // Only userRole is projected, so the value is read by index 0 rather than through
        // fromCursor, which would throw on the absent columns. The filter uses the networkId
        // field, not a parameter.
        Cursor cursor = query(new String[]{MyCompanyDBInfo.USER_ROLE}, MyCompanyDBInfo.NETWORK_ID + "=?", new String[]{networkId}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // No matching row gives 0. With several rows for the network, the first one the query
            // returns wins, since no order is passed.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<CompanyContact> queryAll() {
        List<CompanyContact> contacts = new ArrayList<>();
        // An empty table gives an empty list, not null.
        Cursor cursor = query(null, null, null, MyCompanyDBInfo.ORDER);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * The first stored company of the given networkSubType (e.g. "SPACE"), or null.
     */
    public CompanyContact queryByType(String networkSubType) {
        Cursor cursor = query(null, MyCompanyDBInfo.NETWORK_SUB_TYPE + "=?", new String[]{networkSubType}, MyCompanyDBInfo.ORDER);
        if (cursor == null) {
            return null;
        }
        try {
            // Because ORDER sorts by defNetwork first, this returns the row of that type with the
            // highest defNetwork, with ties going to the lowest _ID.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(CompanyContact contact) {
        ContentValues cv = new ContentValues();
        cv.put(MyCompanyDBInfo.NETWORK_ID, contact.networkId);
        cv.put(MyCompanyDBInfo.EID, contact.eid);
        cv.put(MyCompanyDBInfo.NETWORK_NAME, contact.networkName);
        cv.put(MyCompanyDBInfo.NETWORK_PHOTO_URL, contact.networkPhotoUrl);
        cv.put(MyCompanyDBInfo.NETWORK_SUB_TYPE, contact.networkSubType);
        cv.put(MyCompanyDBInfo.UNSTATUS, contact.unstatus);
        cv.put(MyCompanyDBInfo.USER_COUNT, contact.usercount);
        cv.put(MyCompanyDBInfo.REGDATE, contact.regdate);
        // Booleans are stored as 1 or 0, and fromCursor reads them back as true only for exactly
        // 1.
        cv.put(MyCompanyDBInfo.JOINABLE, contact.joinable ? 1 : 0);
        cv.put(MyCompanyDBInfo.ALLOW_MEMBER_COUNT, contact.allowMemberCount ? 1 : 0);
        cv.put(MyCompanyDBInfo.DEF_NETWORK, contact.defNetwork);
        cv.put(MyCompanyDBInfo.USER_ROLE, contact.userRole);
        return cv;
    }

    /**
     * The company of the cursor's current row.
     */
    public static CompanyContact fromCursor(Cursor cursor) {
        CompanyContact contact = new CompanyContact();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must carry every MyCompany column.
        contact.networkId = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.NETWORK_ID));
        contact.eid = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.EID));
        contact.networkName = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.NETWORK_NAME));
        contact.networkPhotoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.NETWORK_PHOTO_URL));
        contact.networkSubType = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.NETWORK_SUB_TYPE));
        contact.unstatus = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.UNSTATUS));
        // usercount and regdate stay strings both ways, matching their TEXT columns.
        contact.usercount = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.USER_COUNT));
        contact.regdate = cursor.getString(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.REGDATE));
        contact.joinable = cursor.getInt(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.JOINABLE)) == 1;
        contact.allowMemberCount = cursor.getInt(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.ALLOW_MEMBER_COUNT)) == 1;
        contact.defNetwork = cursor.getInt(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.DEF_NETWORK));
        contact.userRole = cursor.getInt(cursor.getColumnIndexOrThrow(MyCompanyDBInfo.USER_ROLE));
        return contact;
    }

    /**
     * Schema of the MyCompany table.
     */
    public static final class MyCompanyDBInfo implements KDBaseColumns {
        public static final String TABLE_NAME = "MyCompany";
        public static final String NETWORK_ID = "networkId";
        public static final String EID = "eid";
        public static final String NETWORK_NAME = "networkName";
        public static final String NETWORK_PHOTO_URL = "networkPhotoUrl";
        public static final String NETWORK_SUB_TYPE = "networkSubType";
        public static final String UNSTATUS = "unstatus";
        public static final String USER_COUNT = "usercount";
        public static final String REGDATE = "regdate";
        public static final String JOINABLE = "joinable";
        public static final String ALLOW_MEMBER_COUNT = "allowMemberCount";
        public static final String DEF_NETWORK = "defNetwork";
        public static final String USER_ROLE = "userRole";

        /**
         * Example: rows (_ID 1, defNetwork 0), (_ID 2, defNetwork 1) and (_ID 3, defNetwork 0)
         * come out in the order 2, 1, 3. _ID comes from KDBaseColumns.
         */
        static final String ORDER = DEF_NETWORK + " DESC, " + _ID + " ASC";

        /**
         * Column types match toValues: strings go to TEXT columns, and flags and numbers go to
         * INTEGER. A column added here also needs a line in toValues and in fromCursor to be
         * stored and read.
         */
        public static final SQLiteTable TABLE = new KDSQLiteTable(TABLE_NAME)
                .addColumn(NETWORK_ID, Column.DataType.TEXT)
                .addColumn(EID, Column.DataType.TEXT)
                .addColumn(NETWORK_NAME, Column.DataType.TEXT)
                .addColumn(NETWORK_PHOTO_URL, Column.DataType.TEXT)
                .addColumn(NETWORK_SUB_TYPE, Column.DataType.TEXT)
                .addColumn(UNSTATUS, Column.DataType.TEXT)
                .addColumn(USER_COUNT, Column.DataType.TEXT)
                .addColumn(REGDATE, Column.DataType.TEXT)
                .addColumn(JOINABLE, Column.DataType.INTEGER)
                .addColumn(ALLOW_MEMBER_COUNT, Column.DataType.INTEGER)
                .addColumn(DEF_NETWORK, Column.DataType.INTEGER)
                .addColumn(USER_ROLE, Column.DataType.INTEGER);
    }
}
