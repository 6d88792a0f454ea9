package com.galvonex.utils;

import com.galvonex.common.util.StorageUtils;
import com.galvonex.common.util.YZJUtils;

import java.io.File;

/**
 * Directories inside the app's own storage, which other apps cannot read. Each path ends with the
 * file separator and is created when missing.
 */
public class SafeProtectFileUtils {

    public static String getSafeProtectPath() {
        return dirPath(StorageUtils.getFilesDir(YZJUtils.getContext(), "safeProtect", true));
    }

    public static String getSafeProtectCachePath() {
        return dirPath(new File(StorageUtils.getCacheDir(YZJUtils.getContext(), true), "safeProtect"));
    }

    /**
     * Files of the hybrid (web) apps.
     */
    public static String getHybridAppDir() {
        return dirPath(new File(getSafeProtectPath(), "hybridApp"));
    }

    private static String dirPath(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
