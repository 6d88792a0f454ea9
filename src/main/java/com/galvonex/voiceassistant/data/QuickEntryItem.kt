/*
 * Holds one quick-entry configuration and converts lists of them to and from a JSON array string.
 * toJsonString writes each item through toJson, and parseList reads the text back through parse.
 * Any element that is not an object, or whose entryKey is blank, is dropped, so a round trip keeps
 * only items with a non-blank entryKey.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.language.AppLanguageManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 快捷入口配置项。
 */
data class QuickEntryItem(
    val id: String,
    val entryKey: String,
    val nameZh: String,
    val nameEn: String,
    val iconUrl: String
) {

    /**
     * 根据当前语言选择展示名称。
     */
    val localizedName: String
        get() = if (AppLanguageManager.isEnglish()) nameEn else nameZh

    /**
     * 转换为 JSON 对象。
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("entryKey", entryKey)
        put("nameZh", nameZh)
        put("nameEn", nameEn)
        put("iconUrl", iconUrl)
    }

    companion object {
        /**
         * 从 JSON 对象解析单个入口配置。
         */
        fun parse(json: JSONObject?): QuickEntryItem? {
            if (json == null) {
                return null
            }
            // entryKey is the only required field; the other fields fall back to optString's
            // empty-string default when missing.
            val entryKey = json.optString("entryKey")
            if (entryKey.isBlank()) {
                return null
            }
            return QuickEntryItem(
                id = json.optString("id"),
                entryKey = entryKey,
                nameZh = json.optString("nameZh"),
                nameEn = json.optString("nameEn"),
                iconUrl = json.optString("iconUrl")
            )
        }

        /**
         * 从 JSON 字符串解析入口列表。
         */
        fun parseList(raw: String?): List<QuickEntryItem> {
            if (raw.isNullOrBlank()) {
                return emptyList()
            }
            // A malformed or non-array string makes the JSONArray constructor throw, and the whole
            // list then comes back empty rather than partially parsed.
            return try {
                val array = JSONArray(raw)
                buildList {
                    for (index in 0 until array.length()) {
                        // optJSONObject yields null for elements that are not objects, and parse
                        // turns that into a skipped entry.
                        val item = parse(array.optJSONObject(index))
                        if (item != null) {
                            add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                emptyList()
            }
        }

        /**
         * 将入口列表序列化为 JSON 字符串。
         */
        fun toJsonString(items: List<QuickEntryItem>): String {
            val array = JSONArray()
            items.forEach { array.put(it.toJson()) }
            return array.toString()
        }
    }
}
