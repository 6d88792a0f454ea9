/*
 * Checks whether a file recorded as downloaded is really present on disk, and drops the stored
 * record when it is not.
 */
package com.galvonex.im.chat.utils;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.FileUtils;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.util.DocumentUtils;

/**
 * KdFileInfo工具类
 */
public class ChatFileDownloadUtils {


    /**
     * 1. 根据storage表判断是否下载
     * 2. 根据localPath判断是否存在
     */
    public static boolean isFileAvailableLocally(KdFileInfo kdFileInfo) {
        boolean result = false;
        // Files without a stored record return false with no side effect.
        if (DocumentUtils.isStored(kdFileInfo)) {
            String localPath = FileStoreHelper.getLocalFilePath(kdFileInfo);
            result = !TextUtils.isEmpty(localPath) && FileUtils.fileExists(localPath);
            if (!result) {
                // A stored record whose path is empty or whose file is gone is removed, so the
                // next check sees the file as not downloaded.
                DocumentUtils.removeStoredFile(localPath);
            }
        }
        return result;
    }
}
