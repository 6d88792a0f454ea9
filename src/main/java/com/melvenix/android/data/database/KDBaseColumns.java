package com.melvenix.android.data.database;

import android.provider.BaseColumns;

/**
 * The columns every table of the app's database has: the row id {@link #_ID}.
 */
public interface KDBaseColumns extends BaseColumns {
}
