/*
 * Holds one language's title, content and prompt for a recommended entry, parsed from a JSON
 * object in which every missing field becomes an empty string and only a null object yields null.
 */
package com.galvonex.voiceassistant.data

import org.json.JSONObject

/**
 * 推荐词条的多语言配置。
 */
data class RecommendLangItem(
    val langCode: String = "",
    val title: String = "",
    val content: String = "",
    val prompt: String = ""
) {
    companion object {
        /**
         * 解析单个语言配置项。
         */
        fun parse(obj: JSONObject?): RecommendLangItem? {
            if (obj == null) {
                return null
            }
            return RecommendLangItem(
                langCode = obj.optString("langCode").orEmpty(),
                title = obj.optString("title").orEmpty(),
                content = obj.optString("content").orEmpty(),
                prompt = obj.optString("prompt").orEmpty()
            )
        }
    }
}
