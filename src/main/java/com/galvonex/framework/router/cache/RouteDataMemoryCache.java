/*
 * In-process LRU store for route cache entries, bounded by byte size, with one lazily created
 * instance per process.
 */
package com.galvonex.framework.router.cache;

import android.util.LruCache;

import androidx.annotation.NonNull;

/**
 * 路由缓存-内存缓存
 */
class RouteDataMemoryCache implements Cache {

    private LruCache<String, Entry> lruCache;
    private static volatile RouteDataMemoryCache instance;
    private static final Object lock = new Object();

    private RouteDataMemoryCache() {
        // A tenth of the heap limit, e.g. a 256 MB limit gives about 25.6 MB, cast to int for
        // LruCache.
        long maxSize = Runtime.getRuntime().maxMemory() / 10;
        lruCache = new LruCache<String, Entry>((int) maxSize) {
            @Override
            protected int sizeOf(String key, Entry entry) {
                return computeSize(entry);
            }
        };
    }

    public static RouteDataMemoryCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RouteDataMemoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Data length plus 9 bytes per entry, e.g. 100 bytes of data counts as 109; entry.data must be
     * non-null when an entry is put.
     */
    private int computeSize(Cache.Entry entry) {
        return entry.data.length + 8 + 1;
    }

    @Override
    public boolean put(@NonNull String key, @NonNull Entry entry) {
        return lruCache.put(key, entry) != null;
    }

    @Override
    public void remove(@NonNull String key) {
        lruCache.remove(key);
    }
}
