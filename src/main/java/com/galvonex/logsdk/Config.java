/*
 * Resolves the directories that the logging code writes to. Each path sits under the app's
 * external files area when external storage is mounted, and under internal files storage
 * otherwise. getLogDir delegates to getAlneDexLogDir, and getLogFilePath creates that directory
 * before naming log.txt inside it.
 */
package com.galvonex.logsdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getXlogDir(Context context) {
        if (isExternalStorageMounted()) {
            // getExternalFilesDir("") gives the root of the app's external files area. The path
            // ends with a slash so callers can append a file name directly.
            return context.getExternalFilesDir("").getAbsolutePath() + "/xlog/Kernel/.log/upload/xlog/";
        }
        return context.getFilesDir().getAbsolutePath() + "/xlog/Kernel/.log/upload/xlog/";
    }

    public static String getLogDir(Context context) {
        return getAlneDexLogDir(context);
    }

    public static String getAlneDexLogDir(Context context) {
        if (isExternalStorageMounted()) {
            // With storage mounted the result lies in the Documents folder of the app's external
            // files area and ends in "/AlneDexLog/xlog/".
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/AlneDexLog/xlog/";
        }

        return context.getFilesDir().getAbsolutePath() + "/AlneDexLog/xlog/";
    }

    /**
     * The plain text log that WriteFileManger appends to: "log.txt" in getLogDir, whose folders
     * are made when missing.
     */
    public static String getLogFilePath(Context context) {
        String dir = getLogDir(context);
        new File(dir).mkdirs();
        return dir + "log.txt";
    }
}
