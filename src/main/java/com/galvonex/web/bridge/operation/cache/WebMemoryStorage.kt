/*
 * Keeps string maps per bucket in process memory with byte accounting. appStores holds the values,
 * appBytes holds each bucket's UTF-8 byte total, and totalBytes holds the sum over all buckets.
 * Every write goes through the shared lock so the three stay consistent, while getValue reads
 * without it and relies on the concurrent maps. Only values count toward the byte quotas; keys
 * count toward the length and key-count limits only.
 */
package com.galvonex.web.bridge.operation.cache

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * 进程内内存缓存
 */
object WebMemoryStorage {

    enum class PutResult {
        OK,
        KEY_TOO_LONG,
        VALUE_TOO_LARGE,
        APP_QUOTA_EXCEEDED,
        TOTAL_QUOTA_EXCEEDED,
        TOO_MANY_KEYS
    }

    /**
     * Volatile so that readers see the latest total; it is written only inside synchronized(lock).
     */
    @Volatile
    private var totalBytes = 0L
    private val lock = Any()
    private val appStores = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
    private val appBytes = ConcurrentHashMap<String, Long>()

    /**
     * Removes a bucket and subtracts its recomputed byte size from the total, clamped at zero; an
     * unknown appId changes nothing.
     */
    fun clearApp(appId: String) {
        synchronized(lock) {
            appStores.remove(appId)?.let { map ->
                val size = map.values.sumOf { byteLength(it).toLong() }
                map.clear()
                appBytes.remove(appId)
                // 更新总大小
                totalBytes = max(0L, totalBytes - size)
            }
        }
    }

    fun clearAll() {
        synchronized(lock) {
            appStores.clear()
            appBytes.clear()
            totalBytes = 0L
        }
    }

    fun getValue(appId: String, key: String): String {
        return appStores[appId]?.get(key).orEmpty()
    }

    /**
     * Checks run cheapest first: key length in characters, then value size in UTF-8 bytes, then,
     * under the lock, key count, bucket quota and global quota, with a replaced value's old size
     * subtracted. Example: replacing a 1000-byte value with 3000 bytes in a bucket holding 2096000
     * gives 2098000, which is over 2097152, so APP_QUOTA_EXCEEDED is returned and nothing changes.
     */
    fun put(appId: String, key: String, value: String): PutResult {
        // key 长度不超过 1024
        if (key.length > 1024) {
            return PutResult.KEY_TOO_LONG
        }
        // Size is counted in UTF-8 bytes, so 100000 characters that take 3 bytes each come to
        // 300000 bytes and fail the check below.
        val valueSize = byteLength(value)
        // 单个 value 不超过 256K 字节
        if (valueSize > 262144) {
            return PutResult.VALUE_TOO_LARGE
        }
        return synchronized(lock) {
            val store = appStores.getOrPut(appId) { ConcurrentHashMap() }
            val oldRaw = store[key]
            val oldValueSize = oldRaw?.let { byteLength(it) }?: 0
            val afterKeyCount = if (oldRaw == null) {
                store.size + 1
            } else {
                store.size
            }
            // 每个应用最多 200 个 key
            if (oldRaw == null && afterKeyCount > 200) {
                // Replacing an existing key is never refused for count, so a bucket that already
                // holds 200 keys can still update them.
                return PutResult.TOO_MANY_KEYS
            }
            val afterAppBytes = appBytes.getOrElse(appId){0} - oldValueSize.toLong() + valueSize.toLong()
            // 每个应用不超过 2M 字节
            if (afterAppBytes > 2097152L) {
                return PutResult.APP_QUOTA_EXCEEDED
            }
            val afterTotal = totalBytes - oldValueSize.toLong() + valueSize.toLong()
            // 总量不超过 8M 字节
            if (afterTotal > 8388608L) {
                return PutResult.TOTAL_QUOTA_EXCEEDED
            }

            // The value and both counters change together, and only after every check has passed.
            store[key] = value
            appBytes[appId] = afterAppBytes
            totalBytes = afterTotal
            PutResult.OK
        }
    }

    /**
     * Returns false when the bucket or the key is absent. The bucket is dropped only when its byte
     * count reaches zero and its map is empty, and remove(appId, store) drops it only if that same
     * map instance is still registered.
     */
    fun removeKey(appId: String, key: String): Boolean {
        synchronized(lock) {
            val store = appStores[appId] ?: return false
            val removed = store.remove(key) ?: return false
            val removedSize = byteLength(removed).toLong()
            val newAppBytes = max(0L, appBytes.getOrElse(appId){0} - removedSize)
            if(newAppBytes == 0L && store.isEmpty()){
                appBytes.remove(appId)
                appStores.remove(appId, store)
            } else {
                appBytes[appId] = newAppBytes
            }
            totalBytes = max(0L, totalBytes - removedSize)
            return true
        }
    }

    /**
     * put, removeKey and clearApp all use this, so a value is measured the same way when it is
     * added and when it is removed.
     */
    fun byteLength(value: String): Int = value.toByteArray(Charsets.UTF_8).size
}
