/*
 * Describes the FileDownload SQLite table for the Store base class: its name, its create
 * statement, and the index statements run after creation on fileKey, fileName and displayName.
 * DUMY is a shared ready-made instance.
 */
package com.galvonex.filestore.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 文件下载本地信息存储
 */
public class FileDownloadStoreItem extends Store {

    public static final FileDownloadStoreItem DUMY = new FileDownloadStoreItem();
    public static final String SQL_INDEX_FILE_KEY = "CREATE INDEX IF NOT EXISTS FileDownload_fileKey ON FileDownload(fileKey)";
    public static final String SQL_INDEX_FILE_NAME = "CREATE INDEX IF NOT EXISTS FileDownload_fileName ON FileDownload(fileName)";
    public static final String SQL_INDEX_DISPLAY_NAME = "CREATE INDEX IF NOT EXISTS FileDownload_displayName ON FileDownload(displayName)";

    @Override
    public String getStoreName() {
        return "FileDownload";
    }

    @Override
    public String getCreateSQL() {
        // fileSize and downloadTime are VARCHAR, so their numbers are kept as text;
        // FileDownloadPersistOperator.fromCursor parses them back with Long.parseLong.
        return "CREATE TABLE FileDownload(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fileKey VARCHAR ," +
                "fileName VARCHAR ," +
                "displayName VARCHAR ," +
                "fileExt VARCHAR ," +
                "fileSize VARCHAR ," +
                "source VARCHAR ," +
                "downloadTime VARCHAR ," +
                "sourceName VARCHAR " +  //应用显示文件来源展示名称
                ")";
    }

    @Override
    public String[] getPostCreateSQLs() {
        // These indexes cover the columns the operator filters on: fileKey for deletes, and
        // fileName and displayName for lookups.
        return new String[]{
                SQL_INDEX_FILE_KEY,
                SQL_INDEX_FILE_NAME,
                SQL_INDEX_DISPLAY_NAME
        };
    }


}
