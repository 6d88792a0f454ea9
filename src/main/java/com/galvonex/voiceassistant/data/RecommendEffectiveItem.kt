/*
 * Models a recommended entry with per-language texts and parses single entries and paged results
 * from JSON. parsePage walks a records or list array through parse, which builds each langList
 * through RecommendLangItem.parse. selectLocalizedLang then picks one text by matching the current
 * app language against a fixed order of codes.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.language.AppLanguageManager
import org.json.JSONObject

/**
 * 推荐词条。
 */
data class RecommendEffectiveItem(
    val id: Long,
    val type: String,
    val imageUrlPc: String?,
    val imageUrlNarrow: String?,
    val imageUrlWide: String?,
    val iconUrl: String?,
    val langList: List<RecommendLangItem>
) {
    /**
     * The type is matched case-insensitively, so "Command" or "COMMAND" also count.
     */
    val isCommand: Boolean
        get() = "command".equals(type, ignoreCase = true)

    /**
     * 根据当前 App 语言选择一份展示文案。
     */
    fun selectLocalizedLang(): RecommendLangItem {
        val languageCodes = buildLanguageCodes()
        // The first pass wants an exact code, tried in buildLanguageCodes order, so a Chinese app
        // tries zh-CN before zh and zh-Hans.
        for (code in languageCodes) {
            val match = langList.firstOrNull { it.langCode.equals(code, ignoreCase = true) }
            if (match != null) {
                return match
            }
        }
        // The second pass compares only the part before the first hyphen, so for a Chinese app a
        // langList holding en and zh-TW yields zh-TW.
        for (code in languageCodes) {
            val shortCode = code.substringBefore('-')
            val match = langList.firstOrNull {
                it.langCode.equals(shortCode, ignoreCase = true) ||
                    it.langCode.startsWith("$shortCode-", ignoreCase = true)
            }
            if (match != null) {
                return match
            }
        }
        // With no match the first entry is used, for example zh-CN when an English app sees only
        // zh-CN and ja; an empty langList gives a default item with empty strings.
        return langList.firstOrNull() ?: RecommendLangItem()
    }

    companion object {
        /**
         * 按当前 App 语言构建语言匹配顺序。
         */
        private fun buildLanguageCodes(): List<String> {
            return try {
                if (AppLanguageManager.isChinese()) {
                    listOf("zh-CN", "zh", "zh-Hans")
                } else {
                    listOf("en-US", "en")
                }
            } catch (t: Throwable) {
                // If reading the app language throws, both languages are tried, Chinese first.
                listOf("zh-CN", "zh", "en-US", "en")
            }
        }

        /**
         * 解析单条推荐词条。
         */
        fun parse(obj: JSONObject?): RecommendEffectiveItem? {
            if (obj == null) {
                return null
            }
            val id = obj.optLong("id", 0L)
            val type = obj.optString("type").orEmpty()
            // Entries without a type are dropped, so a page may hold fewer records than the source
            // array.
            if (type.isBlank()) {
                return null
            }
            val langList = ArrayList<RecommendLangItem>()
            val array = obj.optJSONArray("langList")
            if (array != null) {
                for (i in 0 until array.length()) {
                    val langItem = RecommendLangItem.parse(array.optJSONObject(i))
                    if (langItem != null) {
                        langList.add(langItem)
                    }
                }
            }
            // Blank image and icon values are stored as null rather than as empty strings.
            val imageUrlPc = obj.optString("imageUrl_pc").ifBlank { null }
            val imageUrlNarrow = obj.optString("imageUrl_narrow").ifBlank { null }
            val imageUrlWide = obj.optString("imageUrl_wide").ifBlank { null }
            val iconUrl = obj.optString("iconUrl").ifBlank { null }
            return RecommendEffectiveItem(
                id = id,
                type = type,
                imageUrlPc = imageUrlPc,
                imageUrlNarrow = imageUrlNarrow,
                imageUrlWide = imageUrlWide,
                iconUrl = iconUrl,
                langList = langList
            )
        }

        /**
         * 解析分页结构，兼容 `records` 与 `list` 两种字段。
         */
        fun parsePage(resultObj: JSONObject?): RecommendEffectivePage {
            if (resultObj == null) {
                return RecommendEffectivePage()
            }
            val records = ArrayList<RecommendEffectiveItem>()
            val array = when {
                // records wins when present; if that key holds something other than an array,
                // optJSONArray gives null and list is not consulted.
                resultObj.has("records") -> resultObj.optJSONArray("records")
                resultObj.has("list") -> resultObj.optJSONArray("list")
                else -> null
            }
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = parse(array.optJSONObject(i))
                    if (item != null) {
                        records.add(item)
                    }
                }
            }
            // Missing total and pageSize fall back to the parsed record count, not to the page
            // class's own defaults, and missing pages falls back to 0.
            return RecommendEffectivePage(
                records = records,
                total = resultObj.optLong("total", records.size.toLong()),
                pageNum = resultObj.optInt("pageNum", 1),
                pageSize = resultObj.optInt("pageSize", records.size),
                pages = resultObj.optInt("pages", 0)
            )
        }
    }
}
