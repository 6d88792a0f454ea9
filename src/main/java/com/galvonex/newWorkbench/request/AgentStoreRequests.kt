/*
 * Holds the response-parsing helpers shared by the agent store requests. unwrapData removes a
 * top-level data field, and parseAgentList builds on it to find the item array. Both are internal
 * wrappers over private implementations, which gives callers in this package one entry point each.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.AgentItemBean

/**
 * 解析 Agent 列表接口的响应：先剥离 data 包装；结果为 JSON 数组时直接解析，
 * 否则取对象中的 list 或 records 字段；都没有时返回空列表。
 */
internal fun parseAgentList(result: String): List<AgentItemBean>? = parseAgentItemList(result)

/**
 * 将 Agent Store 响应体 unwrap 到内层 data JSON 字符串。
 * - 响应为含 data 字段的 JSON 对象时，返回 data 的 JSON 文本
 * - 否则（或解析失败）原样返回
 */
internal fun unwrapData(result: String): String? = unwrapDataField(result)

private fun parseAgentItemList(result: String): List<AgentItemBean>? {
    return try {
        val jsonString = unwrapDataField(result) ?: return emptyList()
        // A top-level array is parsed directly; anything else is treated as an object that holds
        // the array.
        if (jsonString.startsWith("[")) {
            GsonUtils.fromJsonWithType(
                jsonString,
                object : TypeToken<List<AgentItemBean>>() {}
            ) ?: emptyList()
        } else {
            val edgeObj = GsonUtils.fromJson(jsonString, JsonObject::class.java)
            val listElem: JsonElement? = when {
                edgeObj.has("list") -> edgeObj.get("list")
                // list takes priority over records when both are present.
                edgeObj.has("records") -> edgeObj.get("records")
                else -> null
            }
            if (listElem != null) {
                // Unlike the other branches, a null Gson result here is returned as is rather than
                // replaced by an empty list.
                GsonUtils.fromJsonWithType(
                    listElem.toString(),
                    object : TypeToken<List<AgentItemBean>>() {}
                )
            } else {
                emptyList()
            }
        }
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(
            "AgentStoreRequests",
            "解析 Agent 列表失败: ${e.message}",
            e
        )
        // A malformed body, including one that fails to parse as an object, is logged and reported
        // as an empty list.
        emptyList()
    }
}

private fun unwrapDataField(result: String): String? {
    return try {
        val json = GsonUtils.fromJson(result, JsonObject::class.java)
        when {
            // data is serialized back to JSON text, so an array, object or string payload all come
            // back as a string. A body that cannot be read as an object, such as a bare array,
            // reaches the catch and is returned unchanged.
            json.has("data") -> json.get("data").toString()
            else -> result
        }
    } catch (_: Exception) {
        result
    }
}
