/*
 * Wraps ContentResolver calls so that each insert, bulk insert, update, delete and default query
 * of a subclass targets the one URI its getContentUri returns. The constructor also records the
 * current network id from the runtime service. Subclasses call the protected final operations.
 * Only insert catches failures, logging them and returning null; the others let resolver
 * exceptions reach the caller.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.logsdk.YZJLog;

/**
 * 只用于操作Provider.
 *
 */
public abstract class BaseDataHelper {
    protected String networkId;
    private Context context;

    public BaseDataHelper(Context ctx) {
        context = ctx;
        IRuntimeService service = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        if(service != null) {
            networkId = service.networkId();
        }
        // A missing runtime service or a null id both leave an empty string, so networkId is never
        // null after construction, unlike in BaseDao.
        if (networkId == null) {
            networkId = "";
        }
    }

    protected abstract Uri getContentUri();

    protected final int delete(String where, String[] whereValue) {
        return context.getContentResolver().delete(getContentUri(), where, whereValue);
    }

    /**
     * A failed insert is logged and reported as a null URI instead of an exception.
     */
    protected final Uri insert(ContentValues cv) {
        try {
            return context.getContentResolver().insert(getContentUri(), cv);
        } catch (Exception e) {
            YZJLog.error("yzj-db", e.toString());
        }

        return null;
    }

    protected final int bulkInsert(ContentValues[] values) {
        return context.getContentResolver().bulkInsert(getContentUri(), values);
    }

    protected final int update(ContentValues cv, String where, String[] whereValue) {

        return context.getContentResolver().update(getContentUri(), cv, where, whereValue);
    }

    protected final Cursor query(String[] projection, String where, String[] whereArgs, String sortOrder) {
        return context.getContentResolver().query(getContentUri(),projection, where, whereArgs, sortOrder);
    }

    /**
     * Queries a caller-chosen URI instead of getContentUri, with the same arguments otherwise.
     */
    protected final Cursor query(Uri uri,String[] projection, String where, String[] whereArgs, String sortOrder) {
        return context.getContentResolver().query(uri,projection, where, whereArgs, sortOrder);
    }

    public Context getContext() {
        return context;
    }
}
