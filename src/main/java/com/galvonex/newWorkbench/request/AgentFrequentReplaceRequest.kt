/*
 * Replaces the user's whole frequent-agent set by posting the given agent IDs as a bare JSON
 * array, then reduces the reply to a success flag. getPureJSON builds the body and parse reads the
 * reply leniently: an empty body or an object with neither success nor code counts as success,
 * while an explicit false, an unexpected code or an exception yields false.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 全量替换常用
 * /portal-service/agentStore/frequent/replace
 * Body: JSON 数组 ["221","213"]
 * Response: { "success": true } 或 code 200/0
 */
class AgentFrequentReplaceRequest(private val agentIds: List<String>) : PureJSONRequest<Boolean>(
    UrlUtils.getDefaultServerUrl("/portal-service/agentStore/frequent/replace"),
    null
) {
    override fun parse(result: String): Boolean? {
        return try {
            // An empty body or the literal text null counts as success.
            if (result.isBlank() || result == "null") return true
            val json = GsonUtils.fromJson(result, JsonObject::class.java) ?: return true
            when {
                json.has("success") -> json.get("success")?.asBoolean ?: true
                // code is compared as text, so a numeric 200 and the string "200" both succeed,
                // and any other value gives false.
                json.has("code") -> json.get("code")?.asString.let { it == "0" || it == "200" }
                else -> true
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("AgentFrequentReplaceRequest", "解析失败: ${e.message}", e)
            false
        }
    }

    override fun handleRawResultData(): Boolean = true

    override fun getPureJSON(): String = JsonArray().apply {
        // Example: agentIds of 221 and 213 give the body ["221","213"], and an empty list sends
        // [].
        agentIds.forEach { add(it) }
    }.toString()
}
