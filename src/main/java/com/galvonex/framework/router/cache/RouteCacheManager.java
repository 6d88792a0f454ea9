/*
 * Single shared front for the two route caches. The RouteCache type picks the memory or disk
 * singleton. Memory writes run at once on the caller's thread, while disk writes run on the given
 * executor and end with a broadcast reporting success. The Context from the first getInstance call
 * is kept; later contexts are ignored.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

public class RouteCacheManager {

    private        Context           context;
    private static volatile RouteCacheManager instance;
    private static final Object      lock     = new Object();

    private RouteCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field so only one instance is created.
     */
    public static RouteCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RouteCacheManager(context);
                }
            }
        }
        return instance;
    }

    private Cache getCache(RouteCache.RouteCacheType routeCacheType) {
        // Any type other than MEMORY, which is DISK, goes to the disk cache.
        return routeCacheType == RouteCache.RouteCacheType.MEMORY ? RouteDataMemoryCache.getInstance() : RouteDataDiskCache.getInstance(context);
    }

    private void putToCache(Cache cache, String cacheKey, Cache.Entry entry) {
        boolean result = cache.put(cacheKey, entry);
        sendFinishBroadcast(result);
    }

    /**
     * Sent through the application context with a boolean isSuccess extra; memory writes send no
     * broadcast.
     */
    private void sendFinishBroadcast(boolean result) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("broadcast_action_cache_finish");
        broadcastIntent.putExtra("isSuccess", result);
        context.getApplicationContext().sendBroadcast(broadcastIntent);
    }

    /**
     * 放入缓存里面(内存缓存直接写入，磁盘缓存在线程池中写入并发送完成广播)
     */
    public void put(@NonNull RouteCache routeCache, @NonNull ExecutorService executorService) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = routeCache.getData();
        // A ttl of zero or less leaves the Entry's default ttl.
        if (routeCache.getTtl() > 0) {
            entry.setTtl(routeCache.getTtl());
        }
        String cacheKey = routeCache.getKey();
        Cache cache = getCache(routeCache.getType());
        if (cache instanceof RouteDataMemoryCache) {
            cache.put(cacheKey, entry);
        } else {
            // The put and broadcast run on an executor thread, capturing the local cache, key and
            // entry.
            executorService.execute(() -> RouteCacheManager.this.putToCache(cache, cacheKey, entry));
        }
    }

    /**
     * Runs on the caller's thread for both types, including disk.
     */
    public void remove(@NonNull RouteCache routeCache) {
        Cache cache = getCache(routeCache.getType());
        cache.remove(routeCache.getKey());
    }
}
