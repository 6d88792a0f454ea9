/*
 * Holds a shared String-to-Group cache capped at five entries, backed by a LinkedHashMap that
 * evicts its oldest entry once it grows too large.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.Group;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 限制数量的缓存管理
 */
public class LimitedCacheManager {
    public static final LimitedCacheManagerImpl<String, Group> groupCache = new LimitedCacheManagerImpl<>(5);

    public static class LimitedCacheManagerImpl<K, V> {
        private final int maxSize;
        private final LinkedHashMap<K, V> cache;

        public LimitedCacheManagerImpl(int maxSize) {
            this.maxSize = maxSize;
            this.cache = new LinkedHashMap<K, V>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    // Runs after each insertion and the map keeps insertion order, so the sixth
                    // distinct key put into groupCache removes the first one put.
                    return size() > maxSize;
                }
            };
        }
    }
}
