/*
 * Fetches the agent category list and turns the response body into category beans ordered by
 * sortOrder. parse strips an optional data wrapper through the shared unwrapData helper, reads the
 * remaining JSON as a list, and returns an empty list when parsing throws.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.AgentCategoryBean

/**
 * 分类列表
 * /portal-service/agentStore/category/list
 * Response: [ ... ] 或 { "data": [ ... ] }
 * 按 sortOrder 排序
 */
class AgentCategoryListRequest : Request<List<AgentCategoryBean>>(0, UrlUtils.getDefaultServerUrl("/portal-service/agentStore/category/list"), null) {
    override fun parse(result: String): List<AgentCategoryBean>? {
        return try {
            val jsonString = unwrapData(result) ?: return emptyList()
            val list = GsonUtils.fromJsonWithType(
                jsonString,
                object : TypeToken<List<AgentCategoryBean>>() {}
            )
            // Categories without a sortOrder count as 0, so they come before any positive value.
            // sortedBy is stable, so equal keys keep the server order. A null Gson result stays
            // null.
            list?.sortedBy { it.sortOrder ?: 0 }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("AgentCategoryListRequest", "解析失败: ${e.message}", e)
            emptyList()
        }
    }
}
