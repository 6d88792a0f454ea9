/*
 * Holds the response parsers shared by the memory requests. The public wrappers delegate to
 * private helpers that read a success flag or unwrap an optional data object, and each helper
 * turns failures into ParseException.
 */
package com.alnedex.assistant.request

import com.alnedex.assistant.model.MemoryHubRender
import com.alnedex.assistant.model.MemorySourceConfig
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import org.json.JSONObject

// —— 解析 ——
@Throws(ParseException::class)
private fun parseSuccessFlag(result: String): Boolean {
    return try {
        // Replies that look empty count as success, e.g. "{}" returns true without being parsed as
        // JSON.
        if (result.isBlank() || result == "null" || result == "{}") {
            true
        } else {
            val root = JSONObject(result)
            // {"code":500} gives false, but {"success":true,"code":500} gives true.
            if (root.has("success") || root.has("code")) {
                // success 字段优先，缺省时以 code == 200 判断
                root.optBoolean("success", root.optInt("code") == 200)
            } else {
                true
            }
        }
    } catch (e: Exception) {
        throw ParseException(e)
    }
}

@Throws(ParseException::class)
private fun parseHubRenderData(result: String): MemoryHubRender? {
    return try {
        val root = JSONObject(result)
        // If data is missing, null or not an object, the whole response is mapped instead.
        val dataStr = root.optJSONObject("data")?.toString() ?: result
        GsonUtils.fromJson(dataStr, MemoryHubRender::class.java)
    } catch (e: Exception) {
        throw ParseException(e)
    }
}

@Throws(ParseException::class)
private fun parseSourceConfigData(result: String): MemorySourceConfig? {
    return try {
        val root = JSONObject(result)
        when {
            // An explicit null data field gives an empty default config, not null.
            root.has("data") && root.isNull("data") -> MemorySourceConfig()
            else -> {
                val dataStr = root.optJSONObject("data")?.toString() ?: result
                GsonUtils.fromJson(dataStr, MemorySourceConfig::class.java)
            }
        }
    } catch (e: Exception) {
        // Any failure above, such as a reply that is not a JSON object, gets one more Gson attempt
        // on the raw text; only that second failure becomes a ParseException.
        try {
            GsonUtils.fromJson(result, MemorySourceConfig::class.java)
        } catch (inner: Exception) {
            throw ParseException(inner)
        }
    }
}

@Throws(ParseException::class)
fun parseDeleteResult(result: String): Boolean = parseSuccessFlag(result)

@Throws(ParseException::class)
fun parseHubRender(result: String): MemoryHubRender? = parseHubRenderData(result)

@Throws(ParseException::class)
fun parseSourceConfig(result: String): MemorySourceConfig? = parseSourceConfigData(result)
