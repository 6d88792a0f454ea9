/*
 * Holds what users type into BPM card fields in memory, grouped by message ID in an LruCache of at
 * most 100 messages. It mirrors that data to one JSON string in SharedPreferences. applyToCard,
 * putValue and persist call ensureLoaded first, which fills the cache once from the stored string.
 * putValue records a value and calls schedulePersist, which restarts a 2-second timer on the main
 * looper; applyToCard copies stored values back onto a BpmCardModel. The cache object also serves
 * as the lock for loading, writing and snapshotting.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.collection.LruCache
import com.dornemex.eas.eclite.ui.EContactApplication
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * BPM卡片字段输入值持久化管理器。
 * 嵌套结构 MessageInputCache -> FieldInputCache，最多保留100条消息。
 * 延迟2秒异步写入SharedPreferences JSON（节流防抖），避免高频IO。
 * 通过 LruCache 按消息ID隔离数据，防止不同消息间的字段值串扰。
 */
object BpmCardInputCacheManager {

    /**
     * No size function is given, so each message counts as 1. Putting a 101st message evicts the
     * least recently used one, and that message is left out of the next persist.
     */
    private val cache = LruCache<String, MessageInputCache>(MAX_MESSAGE_COUNT)
    private val prefs by lazy {
        EContactApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
    private var handler: Handler? = null
    private var persistRunnable: Runnable? = null
    private var loaded = false

    /** 首次使用时从SP读取已保存的数据到缓存 */
    private fun ensureLoaded() {
        synchronized(cache) {
            if (loaded) return
            // The flag is set before parsing, so a malformed stored string is logged and never
            // parsed again. Messages parsed before the error stay in the cache.
            loaded = true
            try {
                // When nothing is stored, the elvis return exits with the cache left empty.
                val jsonArray = JSONArray(prefs.getString(KEY_DATA, null) ?: return)
                for (i in 0 until jsonArray.length()) {
                    val msgJson = jsonArray.getJSONObject(i)
                    val msgId = msgJson.getString("msgId")
                    val msgCache = MessageInputCache(msgId)
                    msgCache.updateTime = msgJson.optLong("updateTime")
                    val fieldsJson = msgJson.optJSONArray("fieldValues") ?: JSONArray()
                    for (j in 0 until fieldsJson.length()) {
                        val fcJson = fieldsJson.getJSONObject(j)
                        val fdName = fcJson.getString("fdName")
                        msgCache.fieldValues[fdName] = FieldInputCache(
                            fdName = fdName,
                            value = fcJson.optString("value")
                        )
                    }
                    // Entries are put in stored order, and persist writes them from least to most
                    // recently used. Reloading therefore restores the same recency order.
                    cache.put(msgId, msgCache)
                }
            } catch (e: Exception) {
                YZJLog.error("BpmCardInputCacheManager", "[BPM输入缓存] 读取错误: ${e.message}")
            }
        }
    }

    /** 将缓存的字段输入值应用到模型（通过 msgId 隔离） */
    fun applyToCard(msgId: String, cardModel: BpmCardModel) {
        if (msgId.isEmpty()) return
        ensureLoaded()
        // The LruCache get call marks this message as recently used. Any field name the model
        // lacks is skipped.
        val msgCache = cache[msgId] ?: return
        for ((fdName, fieldCache) in msgCache.fieldValues) {
            cardModel.getFieldByName(fdName)?.value = fieldCache.value
        }
    }

    /** 保存字段输入值 */
    fun putValue(msgId: String, fdName: String, value: String) {
        if (msgId.isEmpty() || fdName.isEmpty()) return
        ensureLoaded()
        synchronized(cache) {
            var msgCache = cache[msgId]
            if (msgCache == null) {
                msgCache = MessageInputCache(msgId)
                cache.put(msgId, msgCache)
            }
            // A repeated fdName replaces the earlier value, so each field keeps only its latest
            // input.
            msgCache.fieldValues[fdName] = FieldInputCache(
                fdName = fdName,
                value = value
            )
            msgCache.updateTime = System.currentTimeMillis()
        }
        schedulePersist()
    }

    /** 调度持久化（防抖，避免高频IO） */
    fun schedulePersist() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
            persistRunnable = Runnable { persist() }
        }
        persistRunnable?.let {
            // With edits at 0 s, 1.5 s and 3 s, each edit cancels the pending run, so persist
            // fires once, at 5 s.
            handler?.removeCallbacks(it)
            handler?.postDelayed(it, PERSIST_DELAY_MS)
        }
    }

    /** 异步写入SP */
    fun persist() {
        try {
            ensureLoaded()
            val entries = ArrayList<MessageInputCache>()
            synchronized(cache) {
                // Only the list of messages is copied under the lock; JSON building then runs
                // outside it.
                for (value in cache.snapshot().values) {
                    entries.add(value)
                }
            }
            val jsonArray = JSONArray()
            for (entry in entries) {
                val msgJson = JSONObject()
                msgJson.put("msgId", entry.msgId)
                msgJson.put("updateTime", entry.updateTime)
                val fieldsJson = JSONArray()
                for (fieldEntry in entry.fieldValues.entries) {
                    val fc = fieldEntry.value
                    val fcJson = JSONObject()
                    fcJson.put("fdName", fc.fdName)
                    fcJson.put("value", fc.value)
                    fcJson.put("updateTime", fc.updateTime)
                    fieldsJson.put(fcJson)
                }
                msgJson.put("fieldValues", fieldsJson)
                jsonArray.put(msgJson)
            }
            // Per SharedPreferences, apply updates the in-memory value at once and writes to disk
            // in the background.
            prefs.edit().putString(KEY_DATA, jsonArray.toString()).apply()
        } catch (e: Exception) {
            YZJLog.error("BpmCardInputCacheManager", "[BPM输入缓存] 持久化错误: ${e.message}")
        }
    }

    private const val SP_NAME = "bpm_card_input_cache"

    private const val KEY_DATA = "cache_data"

    /**
     * A const value is inlined at compile time, so the cache declared above can use it.
     */
    private const val MAX_MESSAGE_COUNT = 100

    private const val PERSIST_DELAY_MS = 2000L
}
