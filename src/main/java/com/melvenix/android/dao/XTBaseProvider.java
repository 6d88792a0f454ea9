package com.melvenix.android.dao;

import android.content.UriMatcher;
import android.net.Uri;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The provider of the xt tables, which live in the StoreManager database (BaseProvider serves the
 * MelvenixDbBuilder one). Paths are registered under the "com.ocrm.im.xt" authority and mapped to
 * store names by the subclass; the CRUD is BaseProvider's.
 */
public abstract class XTBaseProvider extends BaseProvider {

    /**
     * Static, so all subclasses share one matcher, and every addUri call registers under the same
     * fixed authority. It hides BaseProvider's matcher, which holds the "com.ocrm.im" paths.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addUri(String path, int id) {
        uriMatcher.addURI("com.ocrm.im.xt", path, id);
    }

    /**
     * The name of the store (table) the uri stands for.
     */
    protected abstract String getStoreName(Uri uri);

    @Override
    protected String getTableName(Uri uri) {
        return getStoreName(uri);
    }

    @Override
    protected SQLiteDatabase getWritableDb() {
        return StoreManager.getWritableDb();
    }

    @Override
    protected SQLiteDatabase getReadableDb() {
        return StoreManager.getInstance().getReadableDb();
    }
}
