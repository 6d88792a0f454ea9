/*
 * Keeps one open DiskLruCache per user and app, keyed by openEId + "_" + appId and stored under
 * the app files directory in Storage/<key>. Each cache uses app version 1, one value per entry and
 * a Long.MAX_VALUE size limit; for example, openEId e1 and appId a9 map to Storage/e1_a9.
 * openCache opens a cache on first use and reuses it afterwards, while removeCache and clearAll
 * delete caches and drop them from the map. The public methods synchronize on the single instance,
 * so opening and deleting never interleave.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StorageDiskCacheManager {
    private static StorageDiskCacheManager instance = null;
    private Map<String, DiskLruCache> caches = new ConcurrentHashMap<>();

    private StorageDiskCacheManager() {
    }

    public static StorageDiskCacheManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (null == instance) {
            synchronized (StorageDiskCacheManager.class) {
                if (null == instance) {
                    instance = new StorageDiskCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory. A null
     * or missing file is ignored.
     */
    private static void deleteRecursively(File f) {
        if(null==f||!f.exists()){
            return ;
        }
        File[] files = f.listFiles();
        if(null!=files){
            for(File ff :files){
                if(ff.isDirectory()){
                    deleteRecursively(ff);
                }else{
                    ff.delete();
                }
            }
        }
        f.delete();
    }

    public synchronized void clearAll(Context context) {
        for (DiskLruCache c : caches.values()) {
            // A failure deleting one cache is ignored so the rest are still deleted, and the
            // recursive removal below clears whatever remains under Storage.
            try {
                c.delete();
            } catch (IOException e) {
            }
        }
        caches.clear();
        deleteRecursively(new File(context.getFilesDir(), "Storage"));
    }

    public synchronized void removeCache(Context context, String openEId, String appId) throws IOException {
        String key = openEId + "_" + appId;
        // A cache that is not yet open is opened first so that its files can be removed through
        // DiskLruCache.delete.
        if(!caches.containsKey(key)) {
            DiskLruCache oldCache = DiskLruCache.open(new File(context.getFilesDir() + File.separator + "Storage", key), 1, 1, Long.MAX_VALUE);
            caches.put(key, oldCache);
        }
        DiskLruCache cache = caches.get(key);
        if(null!=cache) {
            cache.delete();
        }
        caches.remove(key);
    }

    public synchronized DiskLruCache openCache(Context context, String openEId, String appId) throws IOException {
        String key = openEId + "_" + appId;
        if (!caches.containsKey(key)) {
            DiskLruCache oldCache = DiskLruCache.open(new File(context.getFilesDir() + File.separator + "Storage", key), 1, 1, Long.MAX_VALUE);
            caches.put(key, oldCache);
        }
        return caches.get(key);
    }
}
