/*
 * Builds the local file path and the matching temporary-file path for a downloadable file from its
 * name, a unique key and its extension. It also keeps a thread-safe map from keys to stored paths.
 */
package com.galvonex.utils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.galvonex.common.util.EncryptUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilePathUtils {
    /**
     * Backed by ConcurrentHashMap, so putPath throws NullPointerException for a null key or path.
     */
    private static final Map<String, String> paths = new ConcurrentHashMap<>();

    /**
     * Records where the local copy of a file lies, under the key it is known by.
     */
    public static void putPath(String key, String path) {
        paths.put(key, path);
    }

    /**
     * 根据将要保存的文件路径，生成保存路径
     */
    static String buildFilePath(String dirPath, KdFileInfo fileInfo) {

        if (fileInfo == null) {
            return null;
        }
        // The stem joins the cleaned name and the key. For example, dirPath "/d/", name "a/b",
        // fileId "x1" and ext "pdf" give "/d/a_b_x1.pdf"; dirPath must already end with a
        // separator.
        String filePath = getFileName(fileInfo) + "_" + getFileKey(fileInfo);

        return dirPath + filePath + "." + replaceSeparators(fileInfo.getFileExt());
    }

    /**
     * 根据文件保存路径，生成相应的临时文件路径.
     */
    static String buildTempFilePath(String dirPath, KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String filePath = getFileName(fileInfo) + "_" + getFileKey(fileInfo);
        // Shares the stem with buildFilePath, so a download's temporary and final files differ
        // only in their ending.
        return dirPath + filePath + ".tmp";
    }

    /**
     * 获取文件名
     */
    private static String getFileName(KdFileInfo fileInfo) {
        String filePath;
        filePath = replaceSeparators(fileInfo.getFileName());
        return filePath;
    }

    /**
     * 将路径分隔符替换为下划线，使名称只作为目录下的单个文件名
     */
    private static String replaceSeparators(String name) {
        if (name == null) {
            return null;
        }
        // Both slash kinds become underscores, so "x/y\z" becomes "x_y_z" and cannot point into a
        // subdirectory.
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 获取唯一的fileKey
     */
    private static String getFileKey(KdFileInfo fileInfo) {
        String fileKey;
        // A file without a fileId is keyed by the MD5 of its download URL instead.
        if (!StringUtils.isEmpty(fileInfo.getFileId())) {
            fileKey = replaceSeparators(fileInfo.getFileId());
        } else {
            fileKey = EncryptUtils.md5(fileInfo.getDownloadUrl());
        }
        return fileKey;
    }
}
