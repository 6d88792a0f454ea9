/*
 * Holds data for the route cache: raw bytes, lookup key, time to live, and whether it goes to
 * memory or disk. RouteCacheManager reads it through the getters.
 */
package com.galvonex.framework.router.cache;

/**
 * 路由缓存
 */
public class RouteCache {

    private RouteCacheType type;
    private byte[]         data;
    private String         key;
    /**
     * Only values above zero are applied to the entry by RouteCacheManager.put.
     */
    private long           ttl;

    public byte[] getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public long getTtl() {
        return ttl;
    }

    public RouteCacheType getType() {
        return type;
    }

    /**
     * 缓存类型
     */
    public enum RouteCacheType {
        MEMORY, DISK
    }

    public static class CacheBuilder {
        RouteCacheType type = RouteCacheType.MEMORY;
    }
}
