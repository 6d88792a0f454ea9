/*
 * Reads and writes file-download records through the content URI from XTMelvenixProvider. It maps
 * YzjStorageData to ContentValues and back, and each IFileStoreOperator method delegates to a
 * local query, insert or delete helper. A download is matched to stored records first by file
 * name, then by comparing the fileId or urlmd5 query parameters of the two source URLs.
 * resolveDisplayName uses that match to reuse a display name recorded earlier. FileStoreProxy
 * builds the instances.
 */
package com.galvonex.filestore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.filemanager.api.core.persist.IFileStoreOperator;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件数据库操作
 */
public class FileDownloadPersistOperator extends AbstractDataHelper<YzjStorageData> implements IFileStoreOperator {


    public FileDownloadPersistOperator(Context ctx) {
        super(ctx);
    }

    /**
     * Reads the row at the cursor's current position. An empty or null size or time becomes 0. Any
     * exception, such as a missing column or non-numeric text passed to Long.parseLong, is only
     * logged, and the partly filled object is still returned with later fields left at their
     * defaults.
     */
    public static YzjStorageData fromCursor(Cursor c) {
        YzjStorageData data = new YzjStorageData();
        try {
            data.fileKey = c.getString(c.getColumnIndex(DBInfo.FILE_KEY));
            data.fileName = c.getString(c.getColumnIndex(DBInfo.FILE_NAME));
            data.displayName = c.getString(c.getColumnIndex(DBInfo.DISPLAY_NAME));
            data.fileExt = c.getString(c.getColumnIndex(DBInfo.FILE_EXT));

            String fileSizeStr = c.getString(c.getColumnIndex(DBInfo.FILE_SIZE));
            data.fileSize = TextUtils.isEmpty(fileSizeStr) ? 0L : Long.parseLong(fileSizeStr);

            String downloadTimeStr = c.getString(c.getColumnIndex(DBInfo.DOWNLOAD_TIME));
            data.downloadTime = TextUtils.isEmpty(downloadTimeStr) ? 0L : Long.parseLong(downloadTimeStr);

            data.source = c.getString(c.getColumnIndex(DBInfo.SOURCE));
            data.sourceName = c.getString(c.getColumnIndex(DBInfo.SOURCE_NAME));
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }
        return data;
    }

    /**
     * 将数据转成ContentValues
     */
    private ContentValues toContentValues(YzjStorageData storage) {
        // Keys are the DBInfo column names, and _id is left to autoincrement. fileSize and
        // downloadTime go in as longs and end up in text columns.
        ContentValues values = new ContentValues();
        values.put(DBInfo.FILE_KEY, storage.fileKey);
        values.put(DBInfo.FILE_NAME, storage.fileName);
        values.put(DBInfo.DISPLAY_NAME, storage.displayName);
        values.put(DBInfo.FILE_EXT, storage.fileExt);
        values.put(DBInfo.FILE_SIZE, storage.fileSize);
        values.put(DBInfo.SOURCE, storage.source);
        values.put(DBInfo.DOWNLOAD_TIME, storage.downloadTime);
        values.put(DBInfo.SOURCE_NAME, storage.sourceName);
        return values;
    }

    /**
     * 按文件key从数据库删除文件
     *
     * @param key 文件key
     * @return 删除影响的行
     */
    public int deleteByFileKey(String key) {
        // The key is bound as a selection argument; every row with that key is removed, and the
        // result is the count reported by the inherited delete.
        String where = DBInfo.FILE_KEY + "=?";
        String[] args = new String[]{key};
        int result = delete(where, args);
        YZJLog.debug("FileDownloadDB", "删除指定文件 key =" + key + ",result=" + result);
        return result;
    }

    /**
     * 清理全部数据
     */
    public int deleteAll() {
        // A null selection removes every row at the content URI.
        int result = delete(null, null);
        YZJLog.debug("FileDownloadDB", "删除全部文件数据，返回状态:" + result);
        return result;
    }

    /**
     * 插入一条数据
     */
    public void insert5(YzjStorageData data) {
        // There is no duplicate check, so inserting the same file twice leaves two rows; only the
        // inherited insert's result is logged.
        YZJLog.debug("FileDownloadDB", "insert result：" + insert(toContentValues(data)));
    }

    /**
     * 查询全部文件
     */
    public List<YzjStorageData> queryAll() {
        List<YzjStorageData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No projection, selection or sort order, so every column of every row is read in the
            // provider's default order.
            cursor = query(null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
                // Closing early here is followed by the isClosed check in finally, which prevents
                // a second close; an empty or failed cursor is closed only there.
                cursor.close();
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按文件真实名称查询
     *
     * @param name 真实名称
     */
    private List<YzjStorageData> queryByFileName(String name) {
        List<YzjStorageData> result = new ArrayList<>();
        Cursor cursor = null;
        String where = DBInfo.FILE_NAME + "=?";
        String[] args = new String[]{name};
        try {
            // One row with a given file name can exist per download, so several records may come
            // back; callers match on the source URL afterwards.
            cursor = query(null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 按文件别名查询其保存的数据
     *
     * @param name 文件别名
     */
    private YzjStorageData queryByDisplayName(String name) {
        YzjStorageData storageData = null;
        Cursor cursor = null;
        String where = DBInfo.DISPLAY_NAME + "=?";
        String[] args = new String[]{name};
        try {
            cursor = query(null, where, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is used, so when several rows share a display name
                // the provider's default order decides. null means no match or a failed query.
                if (cursor.moveToFirst()) {
                    storageData = fromCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return storageData;
    }

    @Override
    protected Uri getContentUri() {
        // Every query, insert and delete in this class goes to this URI.
        return XTMelvenixProvider.fileStorageDownloadUri;
    }

    @Override
    public CursorLoader createLoader() {
        // The loader covers the whole table, with no projection, selection or sort order.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, null);
    }

    @Override
    public void insert(YzjStorageData data) {
        insert5(data);
    }

    @Override
    public List<YzjStorageData> listAll() {
        return queryAll();
    }

    @Override
    public List<YzjStorageData> listByFileName(String fileName) {
        return queryByFileName(fileName);
    }

    @Override
    public void clearAll() {
        deleteAll();
    }

    @Override
    public YzjStorageData findByDisplayName(String displayName) {
        return queryByDisplayName(displayName);
    }

    @Override
    public void removeByFileKey(String fileKey) {
        deleteByFileKey(fileKey);
    }

    /**
     * True when a stored row with this file name came from the same remote file. Rows without a
     * source are skipped, and an empty sourceUrl skips every row. For example, with sourceUrl
     * "...?fileId=a1&urlmd5=x", a stored source "...?fileId=b2&urlmd5=x" still matches through
     * urlmd5.
     */
    @Override
    public boolean hasSameSource(String fileName, String sourceUrl) {
        List<YzjStorageData> files = queryByFileName(fileName);
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (YzjStorageData data : files) {
                if (TextUtils.isEmpty(sourceUrl) || TextUtils.isEmpty(data.source)) {
                    continue;
                }
                Uri localRequestUri = Uri.parse(sourceUrl);
                Uri fileDataUrl = Uri.parse(data.source);

                String localFileIdParams = localRequestUri.getQueryParameter(DBInfo.FILE_ID);
                String localMd5Params = localRequestUri.getQueryParameter(DBInfo.FILE_URL_MD5);
                String fileIdParams = fileDataUrl.getQueryParameter(DBInfo.FILE_ID);
                String fileMd5Params = fileDataUrl.getQueryParameter(DBInfo.FILE_URL_MD5);
                // fileId is checked first, and urlmd5 decides only when fileId is absent from the
                // request or differs. An empty request parameter never counts as a match, even
                // when the stored one is also empty.
                if (!TextUtils.isEmpty(localFileIdParams) && TextUtils.equals(localFileIdParams, fileIdParams)) {
                    //fileId 一样
                    return true;
                } else if (!TextUtils.isEmpty(localMd5Params) && TextUtils.equals(localMd5Params, fileMd5Params)) {
                    //fileMd5 一样
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same fileId-then-urlmd5 rule as hasSameSource and returns the displayName of the
     * first matching row. Otherwise, including when no rows exist or sourceUrl is empty, fileName
     * comes back unchanged. Example: report.pdf stored with displayName report(1).pdf and source
     * "...?fileId=7"; a request for "...?fileId=7" returns report(1).pdf.
     */
    @Override
    public String resolveDisplayName(String fileName, String sourceUrl) {
        //查询该文件名在数据库的数据
        List<YzjStorageData> files = queryByFileName(fileName);
        if (!AndroidUtils.isCollectionEmpty(files)) {
            for (YzjStorageData data : files) {
                if (TextUtils.isEmpty(sourceUrl) || TextUtils.isEmpty(data.source)) {
                    continue;
                }

                Uri localRequestUri = Uri.parse(sourceUrl);
                Uri fileDataUrl = Uri.parse(data.source);

                String localFileIdParams = localRequestUri.getQueryParameter(DBInfo.FILE_ID);
                String localMd5Params = localRequestUri.getQueryParameter(DBInfo.FILE_URL_MD5);
                String fileIdParams = fileDataUrl.getQueryParameter(DBInfo.FILE_ID);
                String fileMd5Params = fileDataUrl.getQueryParameter(DBInfo.FILE_URL_MD5);

                if (!TextUtils.isEmpty(localFileIdParams) && TextUtils.equals(localFileIdParams, fileIdParams)) {
                    //fileId 一样
                    return data.displayName;
                } else if (!TextUtils.isEmpty(localMd5Params) && TextUtils.equals(localMd5Params, fileMd5Params)) {
                    //fileMd5 一样
                    return data.displayName;
                }
            }
            // Rows with this name exist, but none came from the same source.
            return fileName;
        } else {
            return fileName;
        }
    }

    /**
     * Column names used by this operator. FILE_ID and FILE_URL_MD5 are not columns; they are
     * query-parameter keys read from source URLs.
     */
    public final static class DBInfo implements KDBaseColumns {
        public static final String FILE_KEY = "fileKey";
        public static final String FILE_NAME = "fileName";
        public static final String DISPLAY_NAME = "displayName";
        public static final String FILE_EXT = "fileExt";
        public static final String FILE_SIZE = "fileSize";
        public static final String SOURCE = "source";
        public static final String DOWNLOAD_TIME = "downloadTime";
        public static final String SOURCE_NAME = "sourceName";
        public static final String FILE_ID = "fileId";
        public static final String FILE_URL_MD5 = "urlmd5";

        /**
         * Declares every column as TEXT, in line with the VARCHAR columns in
         * FileDownloadStoreItem's create statement.
         */
        public final static SQLiteTable table = new KDSQLiteTable(
                "FileDownload")
                .addColumn(FILE_KEY, Column.DataType.TEXT)
                .addColumn(FILE_NAME, Column.DataType.TEXT)
                .addColumn(DISPLAY_NAME, Column.DataType.TEXT)
                .addColumn(FILE_EXT, Column.DataType.TEXT)
                .addColumn(FILE_SIZE, Column.DataType.TEXT)
                .addColumn(SOURCE, Column.DataType.TEXT)
                .addColumn(DOWNLOAD_TIME, Column.DataType.TEXT)
                .addColumn(SOURCE_NAME, Column.DataType.TEXT);
    }
}
