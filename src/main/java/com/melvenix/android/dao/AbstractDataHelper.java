/*
 * Base for provider helpers whose subclasses must also supply a CursorLoader over their rows.
 */
package com.melvenix.android.dao;

import android.content.Context;

import androidx.loader.content.CursorLoader;

public abstract class AbstractDataHelper<T> extends BaseDataHelper {

    public AbstractDataHelper(Context ctx) {
        super(ctx);
    }

    public abstract CursorLoader createLoader();

}
