/*
 * Deletes the app's stored data. clearAppData empties the internal cache, external cache,
 * databases, shared preferences and files directories in that order, then each extra path given.
 * Removal goes through deleteRecursively, which deletes files at any depth but leaves directories
 * in place. Shared preference files are first cleared through the SharedPreferences API and then
 * deleted.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

    /**
     * 删除出应用程序中相关的存储文件
     */
    public static void clearAppData(Context context,String ... paths){
        cleanCacheDir(context);//cache
        cleanExternalCache(context);//外部cache
        cleanDatabases(context);
        cleanSharedPrefs(context);
        cleanFilesDir(context);
        // With no extra paths this loop is skipped. Each path is wrapped as a File and handled
        // whether it names a file or a directory.
        for (String path : paths) {
            deletePath(path);
        }
    }

    /**
     * 删除一定的路径
     */
    public static void deletePath(String path){
        deleteRecursively(new File(path));
    }

    /**
     * 删除数据库
     */
    public static void cleanDatabases(Context context){
        // Built from the app's data directory as reported by its ApplicationInfo.
        deleteRecursively(new File(context.getApplicationInfo().dataDir + "/databases"));
    }

    /**
     * 删除外部缓存
     */
    public static void cleanExternalCache(Context context){
        // The external cache is touched only while external storage is mounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            deleteRecursively(context.getExternalCacheDir());
        }

    }

    /**
     * 清空files
     */
    public static void cleanFilesDir(Context context){
        deleteRecursively(context.getFilesDir());
    }


    /**
     * 删除内部缓存目录下的内容
     */
    public static void cleanCacheDir(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    /**
     * 清除所有的 SharedPreference 数据
     */
    public static void cleanSharedPrefs(Context context) {
        cleanPrefsDir(context, new File(context.getApplicationInfo().dataDir
                + "/shared_prefs"), true);
    }

    /**
     * clearData is true when called from cleanSharedPrefs. Each file is then emptied through its
     * SharedPreferences editor before deletion, so an instance already loaded in memory is cleared
     * too, not just the file on disk. Subdirectories go to deleteRecursively, and a plain file
     * passed as dir is deleted.
     */
    private static void cleanPrefsDir(Context context, File dir, boolean clearData) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                if (item.isFile()) {
                    if (clearData) {
                        try {
                            String fileName = item.getName();
                            if (fileName.endsWith(".xml")) {
                                // Strips the .xml extension to get the preference name:
                                // settings.xml becomes settings.
                                fileName = fileName.substring(0, fileName.length() - 4);
                            }
                            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                            // commit writes synchronously, so the cleared state is saved before
                            // item.delete runs. A failure here is ignored, and the file is still
                            // deleted.
                            sp.edit().clear().commit();
                        } catch (Exception ex) {}
                    }
                    item.delete();
                } else {
                    deleteRecursively(item);
                }
            }
        } else {
            dir.delete();
        }
    }

    /**
     * Deletes only files. A directory argument keeps itself and its subdirectories, each left
     * empty, while a file argument is deleted. A null or missing path, or a listing that returns
     * null, does nothing.
     */
    private static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] items = dir.listFiles();
            if (items == null) {
                return;
            }
            for (File item : items) {
                if (item.isFile()) {
                    item.delete();
                } else {
                    deleteRecursively(item);
                }
            }
        } else {
            dir.delete();
        }
    }

}
