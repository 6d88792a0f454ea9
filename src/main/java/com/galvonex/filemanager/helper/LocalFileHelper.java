/*
 * Lists folder contents for the explorer as YzjFile entries. listLocalFiles scans a real directory
 * through toYzjFile, except for the app's download directory, whose entries come from the store
 * records via appendStorageFiles instead of a scan. isRootDir is the shared test for that
 * directory and is also used by the cache cleaner; isFolderData and the child counter support
 * folder rows.
 */
package com.galvonex.filemanager.helper;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.api.core.system.entity.IFileFound;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileHelper {

    private static void appendStorageFiles(List<YzjStorageData> storageFiles,List<YzjFile> resultList) {
        // Each stored record becomes a non-folder entry marked YZJ_OWN, with its path rebuilt as
        // download directory plus display name.
        if (!AndroidUtils.isCollectionEmpty(storageFiles)){
            String rootPath = YZJFileUtils.getFileDownloadPath();
            for (YzjStorageData model : storageFiles) {
                YzjFile yzjFile = new YzjFile();
                yzjFile.setOpenMode(OpenMode.YZJ_OWN.getValue());
                yzjFile.setSize(model.fileSize);
                String fileName = model.displayName;
                yzjFile.setPath(rootPath + fileName);
                yzjFile.setModifiedTime(model.downloadTime);
                yzjFile.setFolder(false);//不是文件夹
                yzjFile.setSourceName(model.sourceName);
                yzjFile.setName(fileName);
                yzjFile.setFileType(FileUtils.getFileType(fileName));
                yzjFile.setChildCount(0);
                resultList.add(yzjFile);
            }
        }
    }

    public static boolean isFolderData(YzjFileData data){
        // False for null data or a data item without a file.
        return data != null
                && data.getFile() != null
                && data.getFile().isFolder();
    }

    private static int countVisibleChildren(File folder) {
        int count = 0;
        // Non-directories report 0; only one level is counted and hidden entries are skipped.
        if (folder.isDirectory()) {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    if (!f.isHidden()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     *
     * @param path  /yzjFile/  yzjFile/123
     * @param showHidden 是否显示隐藏文件
     * @param fileFound
     * @param isUserRoot 是否是用户根目录
     * @return 文件列表
     */
    public static ArrayList<YzjFile> listLocalFiles(String path, boolean showHidden, IFileFound fileFound,boolean isUserRoot) {
        File targetFolder = new File(path);
        String gardavexPath = YZJFileUtils.getFileDownloadPath();
        ArrayList<YzjFile> files = new ArrayList<>();
        try {
            if (targetFolder.exists() && targetFolder.isDirectory()) {//点击的是文件夹
                // For the download directory the store records replace the directory scan, and
                // fileFound is not notified for them.
                if (isRootDir(targetFolder,gardavexPath)){//进入的是本地存储目录
                    List<YzjStorageData> storageDatas = FileStoreHelper.getStoredFiles();
                    appendStorageFiles(storageDatas,files);
                    return files;
                }
                File[] list = targetFolder.listFiles();
                for (File file : list) {
                    // Empty regular files are skipped; folders are kept whatever their size.
                    if (!file.isDirectory() && file.length() <= 0) {
                        continue;
                    }
                    boolean isYzjRoot = isRootDir(file, gardavexPath);
                    // At the user's root the download directory is left out of the listing.
                    if (isUserRoot && isYzjRoot){
                        continue;
                    }
                    YzjFile f = toYzjFile(file);
                    if (showHidden) {
                        files.add(f);
                        // fileFound receives each entry as it is added, so it must not be null
                        // whenever anything is listed.
                        fileFound.onFileFound(f);
                    } else {
                        if (!file.isHidden()) {
                            files.add(f);
                            fileFound.onFileFound(f);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // A failure mid-scan keeps the entries added so far.
            YZJLog.errorDefault(e.getMessage());
        }
        return files; // will be empty in case of no permission
    }

    /**
     * The comparison is an exact string match against the absolute path plus a trailing separator.
     * gardavexPath must therefore be absolute and end with a separator to ever match.
     */
    static boolean isRootDir(File targetFolder, String gardavexPath) {
        // Null or missing folders and an empty root path return false before any comparison.
        if (targetFolder == null
                || !targetFolder.exists()
                || TextUtils.isEmpty(gardavexPath)){
            return false;
        }
        String path = targetFolder.getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return TextUtils.equals(path, gardavexPath);
    }


    private static YzjFile toYzjFile(File path) {
        YzjFile yzjFile = new YzjFile();
        boolean isFolder = path.isDirectory();
        // Folders get size 0 and a count of their visible entries; files get their byte length.
        long lenght = isFolder ? 0 : path.length();
        yzjFile.setOpenMode(OpenMode.LOCAL.getValue());
        yzjFile.setSize(lenght);
        yzjFile.setPath(path.getPath());
        yzjFile.setModifiedTime(path.lastModified());
        yzjFile.setFolder(isFolder);
        String fileName = path.getName();
        yzjFile.setName(fileName);
        yzjFile.setFileType(FileUtils.getFileType(fileName));
        int childrenCount = countVisibleChildren(path);
        yzjFile.setChildCount(childrenCount);
        return yzjFile;
    }


}
