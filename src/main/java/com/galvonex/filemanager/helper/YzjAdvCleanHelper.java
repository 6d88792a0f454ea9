/*
 * Frees app storage: clearAllCaches deletes a fixed set of cache files and folders from
 * getCleanTargets and then sweeps the user document directory for files untouched for 90 days,
 * while getCacheSizeTotal measures the same targets for display. clearWebViewData wipes WebView
 * storage and cookies, and clearAdvCache hands cleanup to the file storage service. The expiry
 * sweep recurses through subfolders but never enters the download directory, tested with
 * LocalFileHelper.isRootDir.
 */
package com.galvonex.filemanager.helper;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.filemanager.api.core.cache.IAdvCacheOperator;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.SafeProtectFileUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YzjAdvCleanHelper {
    private YzjAdvCleanHelper() {
    }

    private static void deleteExpiredFiles() {
        String sAdvancePath = YZJFileUtils
                .getUserDocumentDir();
        String gardavexPath = YZJFileUtils.getFileDownloadPath();
        File dirFile = new File(sAdvancePath);
        long now = System.currentTimeMillis();
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                long lastModified = file.lastModified();
                // 90 days is 7,776,000,000 ms; a lastModified of 0, meaning unknown, keeps the
                // file. Only files are removed, emptied folders remain.
                if (lastModified > 0 && now - lastModified > 1000L * 60 * 60 * 24 * 90) {
                    //删除90天前修改的文件
                    file.delete();
                }
            } else if (file.isDirectory()) {
                // The download directory holds the user's downloads and is skipped at every level.
                if (!LocalFileHelper.isRootDir(file, gardavexPath)) {//页面文件夹迭代删除
                    deleteExpiredIn(file, now, gardavexPath);
                }
            }
        }
    }

    static double getCacheSizeTotal() {
        double totalCache = 0;
        // Targets are rebuilt on each call; ones that do not exist add nothing.
        List<String> cacheDir = new ArrayList<>(getCleanTargets().keySet());
        for (String s : cacheDir) {
            File file = new File(s);
            if (file.exists()) {
                totalCache += FileUtils.getDirectorySize(s);
            }
        }
        return totalCache;
    }


    /**
     * Same rule as deleteExpiredFiles one level down; now is fixed by the first caller, so the
     * whole sweep uses one cutoff.
     */
    private static void deleteExpiredIn(File folder, long now, String yzjRootPath) {
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                long lastModified = file.lastModified();
                if (lastModified > 0 && now - lastModified > 1000L * 60 * 60 * 24 * 90) {
                    //删除90天前修改的文件
                    file.delete();
                }
            } else if (file.isDirectory()) {
                if (!LocalFileHelper.isRootDir(file, yzjRootPath)) {//页面文件夹迭代删除
                    deleteExpiredIn(file, now, yzjRootPath);
                }
            }
        }

    }

    public static boolean clearAllCaches() {
        // getCleanTargets builds a HashMap, so targets are visited in no fixed order.
        Set<Map.Entry<String, Integer>> entrySet = getCleanTargets().entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> current = iterator.next();
            File rootFile = new File(current.getKey());
            if (rootFile.exists()) {
                if (rootFile.isFile()) {
                    boolean isSuccess = rootFile.delete();
                    if (!isSuccess) {
                        // The first failure returns false at once, leaving later targets and the
                        // expiry sweep undone.
                        return false;
                    }
                    continue;
                }

                if (rootFile.isDirectory()) {
                    // A value of 1 is passed to deleteDirectory as true, 0 as false.
                    boolean deep = current.getValue() == 1;
                    boolean isClearSuccess = FileUtils.deleteDirectory(rootFile, deep);
                    if (!isClearSuccess) {
                        return false;
                    }
                }
            }
        }
        // Runs only when every existing target was cleared.
        deleteExpiredFiles();
        return true;
    }

    public static void clearWebViewData(Context context) {
        try {
            //删除并重新初始化用户应用缓存
            WebStorage.getInstance().deleteAllData();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            //清理Cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // Session cookies are removed before all cookies, and flush persists the change; any
            // exception is logged and swallowed.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            YZJLog.warnDefault("clear webview exception " + e.getMessage());
        }
    }


    @NonNull
    private static Map<String, Integer> getCleanTargets() {
        // Paths that resolve to the same string collapse into one entry keeping the later flag.
        Map<String, Integer> map = new HashMap<>();//值为1时清理目录传入true
        map.put(YZJFileUtils.getAutoDownloadPath(), 1);
        map.put(YZJFileUtils.getVideoCompressPath(), 1);
        map.put(YZJFileUtils.getDocDownloadPath(), 1);
        map.put(YZJFileUtils.getDocUploadPath(), 1);
        map.put(YZJFileUtils.getLocalFileCachePath(), 1);
        map.put(YZJFileUtils.getImageCachePath(), 1);
        map.put(YZJFileUtils.getMediaPath(), 1);
        map.put(YZJFileUtils.getManualDownloadPath(), 0);
        map.put(YZJFileUtils.getTempPhotoPath(), 0);
        map.put(YZJFileUtils.getGroupFilePath(), 0);
        map.put(YZJFileUtils.getTempPath(), 1);
        // Both WebView cache folders sit under the app's cache directory.
        map.put(YZJUtils.getAppContext().getCacheDir() + "/WebView", 0);
        map.put(YZJUtils.getAppContext().getCacheDir() + "/org.chromium.android_webview", 0);
        map.put(SafeProtectFileUtils.getSafeProtectPath(), 0);
        map.put(SafeProtectFileUtils.getSafeProtectCachePath(), 0);
        return map;
    }

    public static void clearAdvCache() {
        IFileStorageService fileStorageService = (IFileStorageService) YzjServices.getInstance().getService("FileStorage");
        if (fileStorageService != null) {
            // Nothing happens if the service or its invoker is absent.
            IAdvCacheOperator operator = (IAdvCacheOperator) fileStorageService.getAdvancedBusinessInvoker();
            if (operator != null) {
                operator.clearAdvCache();
            }
        }

    }
}
