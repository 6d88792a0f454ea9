/*
 * ContentProvider base that maps each URI to a table through getTableName and runs SQL on the
 * database given by getWritableDb or getReadableDb. Each write (insert, bulk insert, update,
 * delete) runs in its own transaction and then notifies observers of the URI it was called with.
 * Query registers its cursor on that same URI, so loaders showing a table reload after writes
 * through it. Failures differ by operation: update and delete log and return 0, while insert and
 * bulkInsert throw SQLException.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.melvenix.android.util.TrackUtil;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.logsdk.YZJLog;

public abstract class BaseProvider extends ContentProvider {

    /**
     * Static, so one matcher is shared by every subclass; an id passed to addUri must therefore be
     * unique across all of them.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Registers the path under the fixed "com.ocrm.im" authority, whatever the provider's declared
     * authority.
     */
    protected static void addUri(String path, int id) {
        uriMatcher.addURI("com.ocrm.im", path, id);
    }

    /**
     * 返回使用到的表名
     * @param uri
     * @return
     */
    protected abstract String getTableName(Uri uri);

    /**
     * The database the tables live in; MelvenixDbBuilder's unless a subclass serves another one.
     */
    protected SQLiteDatabase getWritableDb() {
        return MelvenixDbBuilder.obtainHelper().getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return MelvenixDbBuilder.obtainHelper().getReadableDatabase();
    }

    /**
     * Any error, including one from beginTransaction, is logged and leaves the result at 0.
     * Observers are notified even when nothing was deleted.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int result = 0;
        String tbName = getTableName(uri);
        SQLiteDatabase db = getWritableDb();
        try {
            db.beginTransaction();
            result = db.delete(tbName, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.infoWithTag("BaseProvider", "delete error" + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                YZJLog.infoWithTag("BaseProvider", e.getMessage());
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

	/**
	 * No setup is done here; the database is obtained on each call through getWritableDb or
	 * getReadableDb.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException {
        // Stays 0 if db.insert throws, since that exception is swallowed without logging.
        long rowID = 0;
        String tbName = getTableName(uri);
        SQLiteDatabase db = getWritableDb();

        try {
            db.beginTransaction();
            rowID = db.insert(tbName, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                YZJLog.infoWithTag("BaseProvider", "insert error" + e.getMessage());
            }
        }
        // Both a swallowed exception (rowID still 0) and a negative id from insert end here, so a
        // failed insert surfaces only as this exception, and observers are not notified.
        if (rowID <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The returned URI is the called URI with the new row id appended, e.g. id 5 gives
        // ".../5", while the notification goes to the URI without the id.
        Uri insertedUri = ContentUris.withAppendedId(uri, rowID);
        getContext().getContentResolver().notifyChange(uri, null);

        return insertedUri;
    }

    /**
     * Rows that violate a constraint such as an existing _id are skipped silently, and the count
     * returned is values.length, not the number actually inserted. For example, 3 values with 1
     * conflict still return 3. A null array throws inside the try and ends in the SQLException
     * below.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTableName(uri);
        SQLiteDatabase db = getWritableDb();
        boolean success = false;
        try {

            db.beginTransaction();
            for (ContentValues value : values) {
                db.insertWithOnConflict(table, "_id", value, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
            // Observers are notified once endTransaction has committed in the finally block.
            success = true;

            // The finally block runs before this value is returned, so the commit and the
            // notification happen first.
            return values.length;
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
                if (success) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (Exception e) {
                YZJLog.infoWithTag("BaseProvider", e.getMessage());
            }
        }
        // Reached only after an exception, when setTransactionSuccessful never ran, so
        // endTransaction rolled every row back.
        throw new SQLException("Failed to insert row into " + uri);
    }

	/**
	 * Same handling as delete: errors are logged, the result stays 0, and observers are notified
	 * anyway.
	 */
	@Override
	public int update(Uri uri, ContentValues cv, String where,
			String[] whereArgs) {
		int result = 0;
		String tbName = getTableName(uri);
		SQLiteDatabase db = getWritableDb();
		try {
			db.beginTransaction();
			result = db.update(tbName, cv, where, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			YZJLog.infoWithTag("BaseProvider", "update error" + e.getMessage());
		} finally {
			try {
      db.endTransaction();
    } catch (Exception e) {
      YZJLog.infoWithTag("BaseProvider", e.getMessage());
    }
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

    /**
     * Only an IllegalArgumentException is reported, with the URI, projection, selection and
     * arguments, and then rethrown. Other exceptions pass up unreported.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        try {
            SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
            String tbName = getTableName(uri);
            sqlBuilder.setTables(tbName);

            SQLiteDatabase db = getReadableDb();
            result = sqlBuilder.query(db, projection, selection, selectionArgs, null, null,sortOrder);
            // Ties the cursor to the called URI, so the notifyChange of a later write to it makes
            // loaders reload.
            result.setNotificationUri(getContext().getContentResolver(), uri);

        } catch (IllegalArgumentException e) {

            StringBuilder exceptionMsg = new StringBuilder();
            exceptionMsg.append("url:");
            exceptionMsg.append(uri.toString());
            exceptionMsg.append(" projection:");
            if (projection != null) {
                SQLiteQueryBuilder.appendColumns(exceptionMsg, projection);
            }
            exceptionMsg.append(" selection:");
            exceptionMsg.append(selection);
            exceptionMsg.append(" selectionArgs:");
            if (selectionArgs != null) {
                SQLiteQueryBuilder.appendColumns(exceptionMsg, selectionArgs);
            }
            TrackUtil.reportException(exceptionMsg.toString());
            throw e;
        }

        return result;
    }

}
