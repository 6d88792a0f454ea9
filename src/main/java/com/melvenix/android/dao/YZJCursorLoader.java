/*
 * Loads a cursor in the background like CursorLoader, but any exception from the load is swallowed
 * and null is returned, so callers must handle a null cursor.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

public class YZJCursorLoader extends CursorLoader {

    public YZJCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        try {
            cursor = super.loadInBackground();
        } catch (Exception e) {
        }
        return cursor;
    }
}
