/*
 * Loads the full application list and builds AllAppItemBean values by hand with org.json. parse
 * gets the item array from parseDataArray, which accepts a bare array, an array under data, or
 * data holding the array as a JSON string, then maps each object through parseItem. Items without
 * a usable appId are dropped. An exception turns the whole result into null, while an unusable
 * shape gives an empty list.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.AllAppItemBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 全量应用列表
 * /portal-service/portals/all-apps
 * 网关可能将 data 字段返回为 String（JSON 字符串），需先解析为数组再逐项转成 AllAppItemBean。
 */
class AllAppsRequest : Request<List<AllAppItemBean>>(0, UrlUtils.getDefaultServerUrl("/portal-service/portals/all-apps"), null) {

    override fun parse(result: String): List<AllAppItemBean>? {
        return try {
            val list = parseDataArray(result) ?: return emptyList()
            val out = mutableListOf<AllAppItemBean>()
            for (i in 0 until list.length()) {
                // Entries that are not objects, and objects that parseItem rejects, are skipped
                // without stopping the loop.
                list.optJSONObject(i)?.let { parseItem(it)?.let { item -> out.add(item) } }
            }
            YZJLog.debug("AllAppsRequest", "parse ok size=${out.size}")
            out
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("AllAppsRequest", "解析全部应用失败: ${e.message}", e)
            null
        }
    }

    private fun parseDataArray(result: String): JSONArray? {
        val r = result.trim()
        // A blank body yields no array, and parse then returns an empty list.
        if (r.isEmpty()) return null
        if (r.startsWith("[")) return JSONArray(r)
        val obj = JSONObject(r)
        return when (val data = obj.opt("data")) {
            is JSONArray -> data
            is String -> if (data.trim().startsWith("[")) JSONArray(data) else null
            else -> null
        }
    }

    private fun parseItem(it: JSONObject): AllAppItemBean? {
        // appId is the only required field. Every other field falls back to the org.json opt
        // defaults of empty string, 0 or false.
        val appId = parseAppId(it.opt("appId")) ?: return null
        return AllAppItemBean(
            appId = appId,
            appName = it.optString("appName"),
            multiAppName = it.optString("multiAppName").takeIf { s -> s.isNotEmpty() },
            applogo = it.optString("applogo").takeIf { s -> s.isNotEmpty() },
            webUrl = it.optString("webUrl").takeIf { s -> s.isNotEmpty() },
            deskUrl = it.optString("deskUrl").takeIf { s -> s.isNotEmpty() },
            appAdress = it.optString("appAdress").takeIf { s -> s.isNotEmpty() },
            appType = it.optInt("appType"),
            type = it.optString("type").takeIf { s -> s.isNotEmpty() },
            openType = it.optInt("openType"),
            gseq = it.optInt("gseq"),
            cseq = it.optInt("cseq"),
            categoryName = it.optString("categoryName").takeIf { s -> s.isNotEmpty() },
            tagName = it.optString("tagName").takeIf { s -> s.isNotEmpty() },
            multiTagName = it.optString("multiTagName").takeIf { s -> s.isNotEmpty() },
            miniApp = it.optBoolean("miniApp"),
            mobileShowSign = it.optBoolean("mobileShowSign"),
            badge = it.optInt("badge"),
            lastTime = it.optLong("lastTime")
        )
    }

    private fun parseAppId(v: Any?): String? = when (v) {
        null -> null
        is Number -> v.toLong().toString()
        is String -> v.takeIf { it.isNotEmpty() }
        else -> v.toString()
    }
}
