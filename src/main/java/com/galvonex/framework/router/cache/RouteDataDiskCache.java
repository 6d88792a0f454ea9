/*
 * Disk store for route data on top of DiskLruCache, one value per key, in a "RouteDataDiskCache"
 * folder under the external cache dir when usable or the internal cache dir otherwise. It is
 * capped at 50 MB and created lazily with the first Context. If opening fails, diskCache stays
 * null, put returns false and remove does nothing.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 路由缓存-磁盘缓存
 */
class RouteDataDiskCache implements Cache {

    private static volatile RouteDataDiskCache instance;
    private static final Object lock = new Object();
    private DiskLruCache diskCache;

    private RouteDataDiskCache(Context context) {
        try {
            File defaultCacheDir = getCacheDirectory(context, "RouteDataDiskCache");
            if (!defaultCacheDir.exists()) {
                defaultCacheDir.mkdirs();
            }
            // Passed to DiskLruCache, which clears stored entries when this version differs from
            // the one on disk.
            int appVersionCode = 1;
            // 1024 * 1024 * 50 = 52,428,800 bytes; the 1 passed with it gives each key a single
            // stream, index 0.
            long maxSize = 1024 * 1024 * 50L;
            diskCache = DiskLruCache.open(defaultCacheDir, appVersionCode, 1, maxSize);
        } catch (IOException e) {
            // Do nothing
        }
    }

    private InputStream toStream(byte[] data) {
        return new ByteArrayInputStream(data);
    }

    private File getCacheDirectory(Context context, String fileName) {
        String cacheDir;
        // The external cache dir is used when storage is mounted or not removable.
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir().getPath();
        } else {
            cacheDir = context.getCacheDir().getPath();
        }

        return new File(cacheDir + File.separator + fileName);
    }

    public static RouteDataDiskCache getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RouteDataDiskCache(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean put(String key, Entry entry) {
        if (entry == null || diskCache == null) {
            return false;
        }
        OutputStream os = null;
        InputStream is = null;
        byte[] data = entry.data;
        boolean result = true;
        DiskLruCache.Editor editor = null;
        boolean committed = false;
        try {
            // edit returns null while another edit of the key is open; that case and null or empty
            // data count as failure.
            editor = diskCache.edit(key);
            if (editor != null && data != null && data.length > 0) {
                os = editor.newOutputStream(0);
                is = toStream(data);
                int b;
                // Copies byte by byte from the in-memory stream into the entry's only stream.
                while ((b = is.read()) != -1) {
                    os.write(b);
                }
                editor.commit();
                // Set before flush so an IOException from flush does not abort an edit that is
                // already committed, though result becomes false.
                committed = true;
                diskCache.flush();
            } else {
                result = false;
            }
        } catch (IOException e) {
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            // An edit that was opened but not committed is aborted so the key is not left locked.
            if (editor != null && !committed) {
                try {
                    editor.abort();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
        return result;
    }

    @Override
    public void remove(String key) {
        try {
            if (diskCache != null) {
                diskCache.remove(key);
            }
        } catch (IOException e) {
            // Do nothing.
        }
    }

}
