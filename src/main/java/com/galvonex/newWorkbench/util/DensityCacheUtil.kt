package com.galvonex.newWorkbench.util

import android.content.Context

/**
 * 密度缓存工具
 * 按 Context 缓存密度值，避免重复获取 Display Metrics
 */
object DensityCacheUtil {
    private val densityCache = mutableMapOf<Int, Float>()

    /**
     * 获取缓存的密度值
     */
    @JvmStatic
    fun getDensity(context: Context): Float {
        // Cached by hashCode, so the first density read for a context is reused until evict is
        // called.
        return densityCache.getOrPut(context.hashCode()) {
            context.resources.displayMetrics.density
        }
    }

    /**
     * 移除特定 Context 的缓存
     * 当 Activity/Fragment 销毁时可调用此方法
     */
    @JvmStatic
    fun evict(context: Context) {
        densityCache.remove(context.hashCode())
    }
}
