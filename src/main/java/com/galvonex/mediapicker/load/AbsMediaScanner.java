/*
 * Base for paged MediaStore queries: a subclass supplies the URI, projection, selection, selection
 * arguments and sort order, and readItem converts one row. loadMedia calls queryCursor, which
 * packs these into a Bundle of ContentResolver query arguments. It then walks the cursor and
 * appends each non-null item to the caller's list.
 */
package com.galvonex.mediapicker.load;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

public abstract class AbsMediaScanner<T> {
    /**
     * Package-private, so only scanners in this package can extend it.
     */
    AbsMediaScanner() {}

    public Bundle buildQueryArgs(int limit, int offset) {
        final Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection());
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs());
        // A limit of zero or less puts no cap on the rows; the offset is always passed, so 0
        // starts at the first row.
        if (limit > 0) {
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        }
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, getSortOrder());
        return queryArgs;
    }

    protected abstract String getSortOrder();

    protected abstract String[] getProjection();

    protected abstract Uri getContentUri();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();


    public Cursor queryCursor(int limit, int offset){
        ContentResolver resolver = YZJUtils.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Any exception thrown by the query is logged and leaves the cursor null, so callers
            // must handle a null result.
            cursor = resolver.query(getContentUri(), getProjection(), buildQueryArgs(limit, offset), null);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        return cursor;
    }

    /**
     * 解析cursor中的一条数据，封装为当前扫描的类型
     * */
    protected abstract  T readItem(Cursor cursor);

    /**读取媒体数据
     * @param limit 读取最大数量
     * @param offset 数据偏移量
     * @param readList 将读取到的数据存入该集合
     * @return 返回本次读取的数据量
     * */
    public int loadMedia(int limit, int offset, List<T> readList) {
        int cursorCount = 0;
        YZJLog.debug("MediaPicker", "queryMedia start: [" + offset + ", " + limit + "]");
        // Try-with-resources closes the cursor even when readItem throws; a null cursor is
        // allowed, skips the loop and gives a count of 0.
        try (Cursor cursor = queryCursor(limit, offset)) {
            if (cursor != null) {
                // 获取查询到的总数量
                cursorCount = cursor.getCount();
                YZJLog.debug("MediaPicker", "queryMedia cursorCount: " + cursorCount);
                while (cursor.moveToNext()) {
                    T data = readItem(cursor);
                    if (data != null) {
                        readList.add(data);
                    } else {
                        YZJLog.debug("MediaPicker", "queryMedia data is null");
                    }
                }
            }
            // 输出已读取的数量
            YZJLog.debug("MediaPicker", "queryMedia readCount: " + readList.size());
        }
        // Returns the number of rows the cursor held, not the number of items added, so rejected
        // rows still count: 50 rows with 3 rejected returns 50 and appends 47. Adding the result
        // to offset therefore moves past every row read, rejected ones included.
        return cursorCount;
    }

}
