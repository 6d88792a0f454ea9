/*
 * Fetches the user's recently used mini programs with a GET and turns the response body into an
 * ordered list of distinct appId strings. parse checks the raw body and then hands the array to
 * parseDataArray. parseDataArray looks at the first element to pick a path: it either collects
 * strings and numbers directly or maps objects through Gson and normalizeAppId. Both paths end in
 * dedupePreserveOrder. A null result marks a body that could not be read, while an empty list
 * means there are no entries.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.RecentlyUsedAppItemBean
import org.json.JSONArray
import java.util.LinkedHashSet

/**
 * 查询最近使用的小程序（轻应用）列表。
 *
 * 与 [RecentlyUsedAppRequest] 不同：此处返回 **纯 JSON 数组**，元素为 String/数字形式的 appId，
 * 或含 appId 的对象。
 *
 * @see RecordMiniProgramRecentRequest
 */
class GetRecentlyUsedMiniProgramsRequest : Request<List<String>>(
    Method.GET,
    UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/getRecentlyUsedMiniPrograms"),
    null
) {

    companion object {
        private const val TAG = "GetRecentlyUsedMiniProgramsReq"
    }

    override fun parse(result: String): List<String>? {
        // A blank body counts as "no recent items" rather than an error, so callers get an empty
        // list, not null.
        if (result.isBlank()) return emptyList()
        return try {
            val trimmed = result.trim()
            // Only a body starting with '[' is accepted; an object wrapper is logged by its first
            // 120 characters and yields null.
            if (!trimmed.startsWith("[")) {
                YZJLog.warn(TAG, "unexpected data (not array): ${trimmed.take(120)}")
                return null
            }
            parseDataArray(JSONArray(trimmed))
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "解析 getRecentlyUsedMiniPrograms 失败: ${e.message}", e)
            null
        }
    }

    /** 保序去重 */
    private fun dedupePreserveOrder(list: List<String>): List<String> =
        list.toCollection(LinkedHashSet()).toList()

    /**
     * A number becomes a whole-number string through toLong, so 1001.0 becomes "1001"; empty
     * strings and any other type give null.
     */
    private fun normalizeAppId(v: Any?): String? = when (v) {
        null -> null
        is String -> v.takeIf { it.isNotEmpty() }
        is Number -> v.toLong().toString()
        else -> null
    }

    /**
     * 纯字符串/数字数组或 [RecentlyUsedAppItemBean] 对象数组（含 appId）。
     */
    private fun parseDataArray(dataArr: JSONArray): List<String> {
        if (dataArr.length() == 0) return emptyList()
        // The first element alone picks the branch, so a mixed array such as ["a", {...}] takes
        // the string path and skips the object entries.
        val first = dataArr.opt(0)
        return when (first) {
            is String, is Number -> {
                val out = ArrayList<String>()
                // Example: ["a", 7, "", "a"] yields "a" and "7", after skipping the empty string
                // and dropping the repeated "a".
                for (i in 0 until dataArr.length()) {
                    when (val v = dataArr.opt(i)) {
                        is String -> if (v.isNotEmpty()) out.add(v)
                        is Number -> out.add(v.toLong().toString())
                        else -> {}
                    }
                }
                dedupePreserveOrder(out)
            }
            else -> {
                // Any other first element, such as an object, sends the whole array back to text
                // for Gson to read as beans; a null Gson result becomes an empty list.
                val appList: List<RecentlyUsedAppItemBean> =
                    GsonUtils.fromJsonWithType(
                        dataArr.toString(),
                        object : TypeToken<List<RecentlyUsedAppItemBean>>() {}
                    ) ?: emptyList()
                dedupePreserveOrder(
                    appList.mapNotNull { normalizeAppId(it.appId) }.filter { it.isNotEmpty() }
                )
            }
        }
    }
}
