/*
 * Maps downloaded files to records kept by the user's file-store operator and derives their
 * on-disk names and paths. Every store operation first looks up the operator through
 * getFileStoreOperator and does nothing, or returns null, 0 or false, when the storage service is
 * absent. Names come from getStoredFileName, which getLocalFilePath and getTempFilePath both build
 * on, so the temp file and the final file share one stored name; renameDownloadedFile moves the
 * first to the second. getStoredFiles also prunes records whose file has vanished from the
 * download directory.
 */
package com.galvonex.filemanager.helper;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.filemanager.api.core.persist.IFileStoreOperator;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileStoreHelper {
   private static final String TAG = "FileStoreHelper";

    private FileStoreHelper() {
    }


    /**
     * 获取下一个可用的文件编号
     */
    public static int getNextFileIndex(String ext) {
        if (TextUtils.isEmpty(ext)) return 0;
        // Records the operator finds for this extension; each contributes the number before its
        // first underscore.
        final List<YzjStorageData> fileList = queryStoredFiles(ext);
        if (AndroidUtils.isCollectionEmpty(fileList)) {
            return 0;
        }

        List<Integer> indexList = new ArrayList<>();
        for (YzjStorageData yzjFile : fileList) {
            // Names without a leading number, such as "report.pdf", count as index 0.
            indexList.add(parseIndexPrefix(yzjFile.displayName));
        }
        // Example: names "0_a.pdf", "1_a.pdf" and "3_a.pdf" give [0,1,3], so the next index is 2.
        return findLowestMissingIndex(indexList);
    }

    /**
     * 判断文件是否已下载
     *
     * @param fileInfo 文件信息
     * @return true表示已下载，false表示未下载
     */
    public static boolean isDownloaded(KdFileInfo fileInfo) {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            // fileInfo must not be null; a file counts as downloaded when the store has a record
            // with the same compat name and source.
            return operator.hasSameSource(fileInfo.getDownloadFileNameCompat(), YzjStorageData.generateFileSource(fileInfo));
        }
        return false;
    }

    /**
     * 清除所有的数据库记录
     */
    public static void clearStore() {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            operator.clearAll();
            return;
        }
    }

    /**
     * 根据id删除数据库记录
     */
    private static void removeStoredFileByKey(String fileKey) {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            operator.removeByFileKey(fileKey);
            return;
        }
    }

    /**
     * 根据文件绝对路径删除数据库记录
     */
    public static void removeStoredFileByPath(String path) {
        // Records are keyed by the name relative to the download directory, so paths outside it
        // are ignored.
        String key = stripRootPrefix(path);
        if (TextUtils.isEmpty(key)) return;

        YzjStorageData data = findStoredFile(key);
        if (data == null || TextUtils.isEmpty(data.fileKey)) return;
        removeStoredFileByKey(data.fileKey);
    }

    /**
     * 获取存储的带编号和md5前缀的文件名
     */
    public static String getStoredFileName(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }

        String compatName = fileInfo.getDownloadFileNameCompat();
        // A positive repeat value wins outright: value 2 with name "a.pdf" gives "2_yzj_a.pdf",
        // with no store lookup.
        if (fileInfo.getFileNameRepeatValue() > 0) {
            return fileInfo.getFileNameRepeatValue() + "_yzj_" + compatName;
        }

        String fileSource = YzjStorageData.generateFileSource(fileInfo);
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            // Reuses the name already recorded for this source, so a repeated download resolves to
            // the same file.
            if (isDownloaded(fileInfo)) {
                String storedName = operator.resolveDisplayName(compatName, fileSource);
                if (!TextUtils.isEmpty(storedName)) {
                    return storedName;
                }
            }
            // Without a source there is nothing to prefix and the bare compat name is returned;
            // the same happens when no operator exists.
            if (!TextUtils.isEmpty(fileSource)) {
                return buildStoreFileName(fileInfo, compatName);
            }
        }
        return compatName;
    }

    /**
     * 去除绝对路径中的根路径
     */
    private static String stripRootPrefix(String path) {
        String volumePath = YZJFileUtils.getFileDownloadPath();
        // Returns the remainder after removing the download directory, or null when either string
        // is empty or the path lies elsewhere.
        return (TextUtils.isEmpty(path) || TextUtils.isEmpty(volumePath) || !path.startsWith(volumePath)) ? null : path.replace(volumePath, "");
    }

    /**
     * 获取文件实际存储在本地的路径
     */
    public static String getLocalFilePath(KdFileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getDownloadFileNameCompat())) {
            return null;
        }
        String fileName;
        String tempName = getStoredFileName(fileInfo);
        String ext = fileInfo.getFileExt();
        // The extension is appended only if missing: stored name "2_yzj_a" with ext "pdf" becomes
        // "2_yzj_a.pdf", while "2_yzj_a.pdf" stays as is.
        if (!TextUtils.isEmpty(ext) && !TextUtils.isEmpty(tempName) && !tempName.endsWith("." + ext)) {
            fileName = tempName + "." + ext;
        } else {
            fileName = tempName;
        }
        return YZJFileUtils.getFileDownloadPath() + fileName;
    }

    /**
     * 获取文件临时存储在本地的路径，以.tmp结尾
     */
    public static String getTempFilePath(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String tempFileName = getStoredFileName(fileInfo);
        // Unlike getLocalFilePath, no extension is added before ".tmp", so stored name "a" becomes
        // "a.tmp".
        return YZJFileUtils.getFileDownloadPath() + tempFileName + ".tmp";
    }


    public static IFileStoreOperator getFileStoreOperator() {
        IFileStorageService storageService = (IFileStorageService) YzjServices.getInstance().getService("FileStorage");
        // Null when the "FileStorage" service is not registered; the returned source is cast
        // without a type check.
        return storageService != null ? (IFileStoreOperator) storageService.getUserTeamAssociatedDownloadLocalSource() : null;
    }

    /**
     * 从一个整数列表中找到第一个缺失的非负数字
     *
     * @param sortedList 不连续的整数列表，如 [0, 3, 7]
     * @return 第一个缺失的数字
     */
    private static int findLowestMissingIndex(List<Integer> sortedList) {
        // If every value from 0 to max is present, e.g. [2,0,1], the loop ends and returns max + 1
        // = 3; an all-negative list returns 0 at once. The list need not be sorted, and it must
        // not be empty because Collections.max throws on an empty collection.
        int max = Collections.max(sortedList);//使用Collections.max直接获取最大数，不用再去掉，[3,1,-1]
        int i = 0;
        for (; i <= max; i++) {
            if (!sortedList.contains(i)) {
                return i;
            }
        }
        return i;
    }

    private static int parseIndexPrefix(String filename) {
        if (TextUtils.isEmpty(filename)) return 0;
        String[] parts = filename.split("_");
        if (parts.length > 0) {
            try {
                // Any non-numeric or overflowing prefix falls through to 0.
                return Integer.parseInt(parts[0]);
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    public static long totalFileSize(HashMap<String, YzjStorageData> dataList) {
        // Sorting does not affect the sum; null or empty input gives 0.
        List<YzjStorageData> sortedList = toSortedList(dataList);
        if (AndroidUtils.isCollectionEmpty(sortedList)) return 0;
        long totalSize = 0;
        for (YzjStorageData model : sortedList) {
            totalSize += model.fileSize;
        }
        return totalSize;
    }

    private static String buildStoreFileName(KdFileInfo fileInfo, String compatName) {
        String fileId = null;
        if (fileInfo != null) {
            fileId = fileInfo.getFileId();
        }
        if (!TextUtils.isEmpty(fileId)) {
            // Every character outside letters, digits, underscore and hyphen becomes an
            // underscore, and the result is cut to 32 characters: fileId "ab.c" yields "ab_c_"
            // followed by the compat name.
            String safe = fileId.replaceAll("[^a-zA-Z0-9_-]", "_");
            String prefix = safe.length() > 32 ? safe.substring(0, 32) : safe;
            return prefix + "_" + compatName;
        }

        String fileSource = YzjStorageData.generateFileSource(fileInfo);
        if (!TextUtils.isEmpty(fileSource)) {
            // Without a file id, the first 8 characters of the source's MD5 digest form the
            // prefix.
            String md5 = EncryptUtils.md5(fileSource);
            if (!TextUtils.isEmpty(md5) && md5.length() >= 8) {
                return md5.substring(0, 8) + "_" + compatName;
            }
        }
        return compatName;
    }

    public static List<YzjStorageData> getStoredFiles() {
        // Null when no operator exists; an empty list when the store holds nothing.
        List<YzjStorageData> fileList = null;
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            List<YzjStorageData> originStorageData = operator.listAll();
            fileList = new ArrayList<>();
            if (!AndroidUtils.isCollectionEmpty(originStorageData)) {
                for (final YzjStorageData storedFile : originStorageData) {
                    YZJLog.debug(TAG, "fetch data:" + storedFile.toString());
                    String absolutePath = YZJFileUtils.getFileDownloadPath() + storedFile.displayName;
                    File yzjFile = new File(absolutePath);
                    // Records whose file no longer exists on disk are deleted from the store as a
                    // side effect of listing.
                    if (!yzjFile.exists()) {
                        removeStoredFileByKey(storedFile.fileKey);
                    } else {
                        fileList.add(storedFile);
                    }
                }
                if (!AndroidUtils.isCollectionEmpty(fileList)) {
                    // Ordering comes from YzjStorageData's own comparison.
                    Collections.sort(fileList);
                }
            }
        }
        return fileList;
    }

    public static ArrayList<YzjStorageData> toSortedList(HashMap<String, YzjStorageData> dataList) {
        ArrayList<YzjStorageData> sortedList = null;
        // Same shape as toFileList: null for null or empty maps, otherwise the values in sorted
        // order.
        if (dataList != null && dataList.size() > 0) {
            sortedList = new ArrayList<>();
            for (Map.Entry<String, YzjStorageData> entry : dataList.entrySet()) {
                sortedList.add(entry.getValue());
            }
        }
        if (!AndroidUtils.isCollectionEmpty(sortedList)) {
            Collections.sort(sortedList);
        }
        return sortedList;
    }

    public static void removeStoredFile(YzjStorageData data) {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            // data must not be null; unlike removeStoredFileByPath, no lookup is done first.
            operator.removeByFileKey(data.fileKey);
        }
    }

    public static boolean isLoggedIn() {
        if (AppPrefs.isLoggedIn()) {
            String token = UserPrefs.getToken();
            String secret = UserPrefs.getTokenSecret();
            // Being logged in requires the app flag plus both a non-empty token and a non-empty
            // secret.
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret);
        }
        return false;
    }

    private static List<YzjStorageData> queryStoredFiles(String ext) {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            return operator.listByFileName(ext);
        }
        return null;
    }

    /**
     * 保存文件的存储记录
     */
    public static void saveStorageData(YzjStorageData data) {
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null) {
            operator.insert(data);
        }
    }

    public static YzjStorageData findStoredFile(String key){
        IFileStoreOperator operator = getFileStoreOperator();
        if (operator != null){
            // key is the display name relative to the download directory.
            return operator.findByDisplayName(key);
        }
        return null;
    }

    public static void renameDownloadedFile(KdFileInfo fileInfo) {
        if (fileInfo == null){
            return;
        }
        // Moves the .tmp file to its final path; a missing temp file or failed rename is only
        // logged, not reported to the caller.
        String srcPath = getTempFilePath(fileInfo);
        String descPath = getLocalFilePath(fileInfo);
        renameFile(srcPath, descPath);
    }

    private static void renameFile(String srcPath, String descPath) {
        if (srcPath == null || descPath == null){
            return;
        }
        File file = new File(srcPath);
        File newFile = new File(descPath);
        boolean isSuccess = file.renameTo(newFile);
        YZJLog.debug(TAG,"renameDownloadedYzjFile success:"+isSuccess);
    }
}
