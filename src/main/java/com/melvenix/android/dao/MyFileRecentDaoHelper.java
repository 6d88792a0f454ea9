/*
 * Defines the myfile_recent table, which MelvenixDbBuilder creates, brings up to date and clears
 * with its other cached tables, and declares a BaseDao subclass typed on KdFileInfo.
 */
package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.KdFileInfo;

/**
 * DAO for recently used files.
 */
public class MyFileRecentDaoHelper extends BaseDao<KdFileInfo> {

    public MyFileRecentDaoHelper(String userId) {
        super(userId);
    }

    public static final class MyFileRecentDBInfo implements KDBaseColumns {

        // Table Information
        public static final SQLiteTable MY_FILE_RECENT_TABLE = new KDSQLiteTable("myfile_recent")
                .addColumn("myfile_type", Column.DataType.TEXT);

        private MyFileRecentDBInfo() {
            // no instance
        }

    }


}
