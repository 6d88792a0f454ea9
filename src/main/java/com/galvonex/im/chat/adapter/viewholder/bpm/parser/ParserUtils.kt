/*
 * Small read-only helpers for card JSON that catch their own exceptions and return null, true or
 * the given key instead of throwing. resolveI18nLabel builds a lang path from its key, looks it up
 * with resolvePath and picks the entry for the suffix from getLocaleSuffix.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.logsdk.YZJLog
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** 通用：按点分路径在 JSON 中取值，不存在返回 null。数组支持数字下标。 */
fun resolvePath(obj: JSONObject?, path: String?): Any? {
    if (obj == null || path.isNullOrEmpty()) return null
    try {
        // Example: "a.0.b" on {"a":[{"b":1}]} gives 1; a missing key, a non-numeric or
        // out-of-range array segment, or a segment applied to a plain value gives null.
        val parts = path.split(".")
        var current: Any? = obj
        for (part in parts) {
            if (current == null) return null
            when (current) {
                is JSONObject -> {
                    current = current.opt(part)
                }

                is JSONArray -> {
                    try {
                        val idx = part.toInt()
                        if (idx < 0 || idx >= current.length()) return null
                        current = current.get(idx)
                    } catch (e: NumberFormatException) {
                        return null
                    } catch (e: JSONException) {
                        return null
                    }
                }

                else -> {
                    return null
                }
            }
        }
        return current
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(
            "BpmCardFieldParser",
            "Error parsing path: $path, error: ${e.message}",
            e
        )
        return null
    }
}

/** 语言环境工具：根据系统语言返回后缀（Cn/Us）。 */
fun getLocaleSuffix(): String {
    val language = Locale.getDefault().language
    // Any zh language, such as zh-TW, gives Cn; all others give Us.
    return if (language.startsWith("zh")) "Cn" else "Us"
}

/** 判断 JSONObject 是否为空（null 或无 key）。 */
fun isEmptyObject(obj: JSONObject?): Boolean {
    if (obj == null) return true
    return try {
        !obj.keys().hasNext()
    } catch (e: Exception) {
        true
    }
}

/** 解析国际化标签。 */
fun resolveI18nLabel(labelKey: String, obj: JSONObject?): String {
    try {
        // Only keys starting with !{ are resolved, via obj.lang.<key>.content, so a dot inside the
        // key would split the path.
        if (labelKey.startsWith("!{") && obj != null) {
            val langPath = "lang.$labelKey.content"
            val content = resolvePath(obj, langPath) as? JSONObject
            if (content != null) {
                val suffix = getLocaleSuffix()
                var value = content.optString(suffix, "")
                // Order: locale suffix, then default, then Cn; if none is non-empty, the key
                // itself is returned.
                if (value.isEmpty()) value = content.optString("default", "")
                if (value.isEmpty()) value = content.optString("Cn", "")
                if (value.isNotEmpty()) return value
            }
        }
    } catch (e: Exception) {
        YZJLog.error("BpmCardFieldParser", "Error parsing i18n label: " + e.message)
    }
    return labelKey
}
