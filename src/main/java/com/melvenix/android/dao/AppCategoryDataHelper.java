/*
 * Provides the app-category data helper. It points at the provider's category URI and builds a
 * CursorLoader that returns one row per id group, filtered by network and category. The nested
 * info class holds the column names, the selection fragments and the table schema.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.AppCategory;

public class AppCategoryDataHelper extends AbstractDataHelper<AppCategory> {

    public AppCategoryDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.appCategoryUri;
    }

    @Override
    public CursorLoader createLoader() {
        // Values bind by position to the four ? markers: network and category in the outer filter,
        // then the same pair in the subquery, so this order must follow the clause order.
        String[] selectionArgs = {networkId, "", networkId, ""};
        // The subquery takes min(_id) for each group of the id column under the same filter, so
        // only the lowest-_id row of each group is returned. The null projection returns all
        // columns.
        return new CursorLoader(getContext(), getContentUri(),
                null, AppCategoryDBInfo.WHERE_APP_STORE_CATEGORY
                + " AND " + AppCategoryDBInfo.CATEGORY + " and _id in (select " + "min("
                + "_id" + ") from " + AppCategoryDBInfo.APP_CATEGORY_TABLE_NAME + " where "
                + AppCategoryDBInfo.WHERE_APP_STORE_CATEGORY + " AND " + AppCategoryDBInfo.CATEGORY + " group by "
                + "id" + ")", selectionArgs, null);
    }

    public static final class AppCategoryDBInfo implements KDBaseColumns {

        public static final String id = "category_brand_id";
        public static final String key = "category_key";
        public static final String seq = "category_seq";
        public static final String name = "categoryname";
        public static final String logo = "categorylogo";
        public static final String note = "categorynote";

        public static final String APP_CATEGORY_TABLE_NAME = "AppCategory";
        public static final String WHERE_APP_STORE_CATEGORY = "network=?";
        public static final String CATEGORY = "category=?";

        /**
         * Chained addColumn calls build the schema with six columns: seq is INTEGER and the rest
         * are TEXT.
         */
        public static final SQLiteTable appCategoryTable = new KDSQLiteTable(
                APP_CATEGORY_TABLE_NAME).addColumn(id, Column.DataType.TEXT).
                addColumn(key, Column.DataType.TEXT).addColumn(seq, Column.DataType.INTEGER)
                .addColumn(name, Column.DataType.TEXT).addColumn(logo, Column.DataType.TEXT)
                .addColumn(note, Column.DataType.TEXT);
    }


}
