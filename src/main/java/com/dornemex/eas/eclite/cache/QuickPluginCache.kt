/*
 * Caches shortcut lists per group id as JSON in a multi-process MMKV store named after the current
 * user. Until reopenCache runs, the store is null, so every call does nothing or returns null.
 */
package com.dornemex.eas.eclite.cache

import com.google.gson.reflect.TypeToken
import com.melvenix.android.ui.entity.app.ShortcutAppModel
import com.dornemex.eas.eclite.model.Me
import com.tencent.mmkv.MMKV
import com.galvonex.json.GsonUtils

/**
 * 快捷入口缓存管理类
 */
object QuickPluginCache {
    private const val CACHE_PREFIX_NAME = "quick_plugin_"
    /**
     * Seconds for MMKV key expiry: 5 * 60 = 300, so an entry lapses five minutes after it is
     * written.
     */
    private const val KEY_TO_EXPIRE = 5 * 60

    @Volatile
    private var cacheStore: MMKV? = null

    @JvmStatic
    @Synchronized
    fun reopenCache() {
        cacheStore?.close()
        cacheStore = MMKV.mmkvWithID(CACHE_PREFIX_NAME + Me.get().id, MMKV.MULTI_PROCESS_MODE)
        cacheStore?.enableAutoKeyExpire(KEY_TO_EXPIRE)
    }

    @JvmStatic
    fun saveShortcuts(groupId: String, data: List<ShortcutAppModel>) {
        cacheStore?.putString(groupId, GsonUtils.toJson(data))
    }

    @JvmStatic
    fun removeShortcuts(groupId: String) {
        cacheStore?.remove(groupId)
    }

    @JvmStatic
    fun getShortcuts(groupId: String): List<ShortcutAppModel>? {
        // A missing key and JSON that Gson cannot parse both give null.
        return cacheStore?.getString(groupId, null)?.let { json ->
            runCatching {
                GsonUtils.fromJsonWithType(json, object : TypeToken<List<ShortcutAppModel>>() {})
            }.getOrNull()
        }
    }

}
