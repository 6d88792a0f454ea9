package com.galvonex.filemanager.api.core.persist;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The records of the files the user downloaded into the app's download directory.
 */
public interface IFileStoreOperator {

    void insert(YzjStorageData data);

    List<YzjStorageData> listAll();

    List<YzjStorageData> listByFileName(String fileName);

    void clearAll();

    YzjStorageData findByDisplayName(String displayName);

    void removeByFileKey(String fileKey);

    /**
     * Whether a record of this file name comes from the same source (same fileId or url md5).
     */
    boolean hasSameSource(String fileName, String sourceUrl);

    /**
     * The display name under which the file of this name and source is stored, else fileName.
     */
    String resolveDisplayName(String fileName, String sourceUrl);
}
