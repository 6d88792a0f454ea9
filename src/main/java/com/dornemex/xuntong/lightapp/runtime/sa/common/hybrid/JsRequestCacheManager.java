/*
 * Caches JS request results per user, environment and request payload in two tiers: a map of soft
 * references in memory and one file per key under the hybrid app directory. putCache stores in
 * memory at once and hands the file write to the IO scheduler. getCache tries memory, then the
 * file. A per-key read-write lock keeps a file read from overlapping the background write of the
 * same key, while different keys never block each other.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.utils.SafeProtectFileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * js接口数据缓存管理
 */
public class JsRequestCacheManager {

    /**
     * One lock per cache key; entries are only ever added, so the map grows with each distinct key
     * seen.
     */
    private final Map<String, ReadWriteLock> lockMap = Collections.synchronizedMap(new HashMap<String, ReadWriteLock>());
    private final Map<String, SoftReference<String>> memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());
    private static final String cacheDir = SafeProtectFileUtils.getHybridAppDir() + "jsRequestCacheDir";
    /**
     * volatile so the double-checked test in getInstance never sees a partly built instance.
     */
    private static volatile JsRequestCacheManager instance;

    public static JsRequestCacheManager getInstance() {
        if (instance == null) {
            synchronized (JsRequestCacheManager.class) {
                if (instance == null) {
                    instance = new JsRequestCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Get-or-create under the map's lock, so two threads asking for a new key get the same lock.
     */
    private ReadWriteLock lockFor(String key) {
        synchronized (lockMap) {
            ReadWriteLock rwl = lockMap.get(key);
            if (rwl == null) {
                rwl = new ReentrantReadWriteLock(false);
                lockMap.put(key, rwl);
            }
            return rwl;
        }
    }

    private void writeCacheFile(String key, String string) {
        ReadWriteLock rwl = lockFor(key);

        // Held across the delete and the rewrite, so a reader in getCache waits rather than
        // finding the file missing or half written.
        rwl.writeLock().lock();

        File cacheFile = new File(cacheDir, key);
        if (cacheFile.exists()) {
            cacheFile.delete();
            cacheFile = new File(cacheDir, key);
        }
        try {
            FileUtils.writeStringToFile(cacheFile, string);
        } catch (IOException e) {
        }

        rwl.writeLock().unlock();
    }

    public String getCache(RequestJsData requestJsData) {
        // Joins userId, environment name, open_eid and the request's JSON with underscores before
        // EncryptUtils.encrypt; putCache uses the same expression, and the two must match or
        // stored results are never found.
        String key = EncryptUtils.encrypt(Me.get().userId + "_" + WebAppManager.getInstance().getAppEnvType().name() + "_" + Me.get().open_eid + "_" + GsonHelper.getGson().toJson(requestJsData));

        String string = null;
        if (memoryCache.containsKey(key)) {
            // The collector may clear a SoftReference under memory pressure, giving null and
            // sending the lookup on to the file.
            string = memoryCache.get(key).get();
        }
        if (string != null) {
            return string;
        }

        ReadWriteLock rwl = lockFor(key);

        rwl.readLock().lock();

        File cacheFile = new File(cacheDir, key);
        // An empty file counts as a miss, and a value read from disk is not copied back into
        // memoryCache.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            try {
                string = FileUtils.readFileToString(cacheFile);
            } catch (IOException e) {
            }
        }

        rwl.readLock().unlock();

        return string;
    }

    public void putCache(RequestJsData requestJsData, final String result) {
        final String key = EncryptUtils.encrypt(Me.get().userId + "_" + WebAppManager.getInstance().getAppEnvType().name() + "_" + Me.get().open_eid + "_" + GsonHelper.getGson().toJson(requestJsData));

        // Stored before the write is scheduled, so a getCache right after this call finds the
        // result in memory.
        memoryCache.put(key, new SoftReference<>(result));

        OCDSchedulers.getIoScheduler().scheduleDirect(() -> writeCacheFile(key, result));
    }
}
