/*
 * Requests one page of the full agent list, optionally filtered by category and keyword, and
 * normalizes the reply into a total plus an item list. getParams builds the query values. parse
 * first removes a data wrapper via unwrapData, then accepts either an object holding list and
 * total or a bare array. Any parse failure yields an empty AgentFullListBean rather than null.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.AgentFullListBean
import com.galvonex.newWorkbench.model.AgentItemBean

/**
 * 全量 Agent 列表（分页、可选 category、keyword 搜索）
 * /portal-service/agentStore/full/list?page=&size=&category=&keyword=
 * Response: { "total": 100, "list": [...] } 或 { "data": { "total": 100, "list": [...] } }
 */
class AgentFullListRequest(
    private val page: Int,
    private val size: Int,
    private val category: Int?,
    private val keyword: String?
) : Request<AgentFullListBean>(0, UrlUtils.getDefaultServerUrl("/portal-service/agentStore/full/list"), null) {

    override fun getParams(): Map<String, String> = mutableMapOf<String, String>().apply {
        put("page", page.toString())
        put("size", size.toString())
        // A null category is left out of the query entirely rather than sent as an empty value.
        category?.let { put("category", it.toString()) }
        // A null or empty keyword is omitted, so an empty search means no keyword filter.
        keyword?.takeIf { it.isNotEmpty() }?.let { put("keyword", it) }
    }

    override fun parse(result: String): AgentFullListBean? {
        return try {
            val jsonString = unwrapData(result) ?: return AgentFullListBean()
            // A top level that is not an object, such as a bare array, becomes an empty object
            // here. That sends control to the else branch, which parses the raw string as an
            // array.
            val edgeObj = GsonUtils.fromJson(jsonString, JsonElement::class.java) as? JsonObject ?: JsonObject()
            when {
                edgeObj.has("list") -> {
                    val list = GsonUtils.fromJsonWithType(edgeObj.get("list").toString(), object : TypeToken<List<AgentItemBean>>() {}) ?: emptyList()
                    // When total is missing, the size of the returned page is used; for example,
                    // 20 items with no total give total 20.
                    val total = edgeObj.get("total")?.asInt ?: list.size
                    AgentFullListBean(total = total, list = list)
                }
                else -> {
                    val list = GsonUtils.fromJsonWithType(jsonString, object : TypeToken<List<AgentItemBean>>() {}) ?: emptyList()
                    AgentFullListBean(total = list.size, list = list)
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("AgentFullListRequest", "解析失败: ${e.message}", e)
            AgentFullListBean()
        }
    }
}
