/*
 * Fetches image and video thumbnails from MediaStore and keeps them in one shared in-memory LRU
 * cache that is measured in bitmap bytes. Both getters reject non-positive ids and look up a key
 * built from media kind, id and size. Only on a miss do they ask MediaStore, and they cache any
 * non-null result. clearCache empties the shared cache for both kinds.
 */
package com.melvenix.android.image

import android.content.ContentResolver
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.collection.LruCache

object MediaThumbnailManager {

    // 1. 内存缓存：50MB 左右（根据机型内存大小你可以再调）
    private val cache = object : LruCache<String, Bitmap>(50 * 1024 * 1024) {
        // Because sizes are counted in bytes, the limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        // For example, a 512x384 ARGB_8888 bitmap counts as 786,432 bytes.
        override fun sizeOf(key: String, value: Bitmap): Int {
            // 返回该 bitmap 占用字节数
            return value.byteCount
        }
    }

    // kind + id + size 作为缓存 key
    private fun buildCacheKey(kind: String, id: Long, size: Int): String {
        // The kind prefix keeps an image and a video with the same id and size apart, for example
        // "image_42_1" and "video_42_1".
        return "${kind}_${id}_$size"
    }

    /**
     * 清理缓存
     */
    @JvmStatic
    fun clearCache() {
        cache.evictAll()
    }

    /**
     * 获取图片缩略图
     *
     * @param cr          ContentResolver
     * @param id          图片 id
     * @param size        期望尺寸（与 MediaStore 的 MINI_KIND / MICRO_KIND 对应）
     */
    @JvmStatic
    fun getImageThumbnail(
        cr: ContentResolver,
        id: Long,
        size: Int
    ): Bitmap? {
        // A non-positive id returns null without touching the cache or MediaStore.
        if (id <= 0) return null
        val key = buildCacheKey("image", id, size)
        // A hit returns the cached Bitmap instance itself, so every caller shares that object.
        cache[key]?.let { return it }

        val bitmap = MediaStore.Images.Thumbnails.getThumbnail(
            cr, id, size, null
        )
        // A null result is not cached, so a failed lookup goes back to MediaStore on the next
        // call.
        if (bitmap != null) {
            cache.put(key, bitmap)
        }
        return bitmap
    }

    /**
     * 获取视频缩略图
     */
    @JvmStatic
    fun getVideoThumbnail(
        cr: ContentResolver,
        id: Long,
        size: Int
    ): Bitmap? {
        if (id <= 0) return null
        val key = buildCacheKey("video", id, size)
        cache[key]?.let { return it }

        val bitmap = MediaStore.Video.Thumbnails.getThumbnail(
            cr, id, size, null
        )
        if (bitmap != null) {
            cache.put(key, bitmap)
        }
        return bitmap
    }
}
