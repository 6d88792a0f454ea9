package com.melvenix.android.dao;

import android.content.UriMatcher;
import android.net.Uri;

import com.galvonex.data.db.PersonalDatabase;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Content provider over the colleague person table (PersonCacheItem of the user's personal
 * database), under its own "com.ocrm.im.yzj" authority; the CRUD is BaseProvider's.
 */
public class YZJkdweiboProvider extends BaseProvider {

    public static final Uri personUri = Uri.parse("content://com.ocrm.im.yzj/person");

    private static final int CODE_PERSON = 1;

    /**
     * Its own matcher, so the "com.ocrm.im" and "com.ocrm.im.xt" paths do not match here.
     */
    private static final UriMatcher personMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        personMatcher.addURI("com.ocrm.im.yzj", "person", CODE_PERSON);
    }

    @Override
    protected String getTableName(Uri uri) {
        if (personMatcher.match(uri) == CODE_PERSON) {
            return "PersonCacheItem";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        if (personMatcher.match(uri) == CODE_PERSON) {
            return "vnd.android.cursor.dir/vnd.melvenix.person";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    protected SQLiteDatabase getWritableDb() {
        return PersonalDatabase.getInstance().getDatabase();
    }

    @Override
    protected SQLiteDatabase getReadableDb() {
        return PersonalDatabase.getInstance().getDatabase();
    }
}
