package com.galvonex.common.util;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders. "Storage" is the app's folder on external storage (the one of
 * getExternalFilesDir), or the internal files folder when there is no external one; "inside"
 * asks for the internal folder. The folders are made when asked for.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    private static File made(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getStorageDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return made(external != null ? external : context.getFilesDir());
    }

    public static File getStorageDir(Context context, String name) {
        return made(new File(getStorageDir(context), name));
    }

    public static File getStorageDir(Context context, String name, boolean inside) {
        return made(new File(inside ? context.getFilesDir() : getStorageDir(context), name));
    }

    public static File getFilesDir(Context context, String name, boolean inside) {
        return getStorageDir(context, name, inside);
    }

    public static File getSubDir(Context context, String name) {
        return getStorageDir(context, name);
    }

    /**
     * The cache folder: on external storage when there is one, else the internal one.
     */
    public static File getCacheDirectory(Context context) {
        File external = context.getExternalCacheDir();
        return made(external != null ? external : context.getCacheDir());
    }

    public static File getCacheDir(Context context) {
        return getCacheDirectory(context);
    }

    public static File getCacheDir(Context context, boolean inside) {
        return inside ? made(context.getCacheDir()) : getCacheDirectory(context);
    }

    public static File getCacheRootDir(Context context) {
        return getCacheDirectory(context);
    }

    /**
     * Cached data that the system must not clear (it is in a files folder, not a cache folder).
     */
    public static File getLocalCacheDir(Context context, boolean inside) {
        return getStorageDir(context, "LocalCache", inside);
    }

    public static File getDocumentDir(Context context, boolean inside) {
        return getStorageDir(context, "Document", inside);
    }

    public static File getDocumentRootDir(Context context) {
        return getDocumentDir(context, false);
    }

    /**
     * The HTTP response cache of the app's network clients.
     */
    public static File getHttpCacheDir() {
        return made(new File(YZJUtils.getContext().getCacheDir(), "http"));
    }

    public static File getNetworkCacheDir() {
        return made(new File(YZJUtils.getContext().getCacheDir(), "network"));
    }
}
