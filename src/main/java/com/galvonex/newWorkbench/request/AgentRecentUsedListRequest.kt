/*
 * Fetches the recently used agents and leaves all response parsing to the shared parseAgentList,
 * so it accepts the same array, data-wrapped, list and records shapes and falls back to an empty
 * list in the same way.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.AgentItemBean

/**
 * 最近使用 Agent 列表
 * /portal-service/agentStore/recent/used/list
 *
 * 解析复用 [parseAgentList]（在 AgentStoreRequests.kt）。
 */
class AgentRecentUsedListRequest :
    Request<List<AgentItemBean>>(0, UrlUtils.getDefaultServerUrl("/portal-service/agentStore/recent/used/list"), null) {
    override fun parse(result: String): List<AgentItemBean>? = parseAgentList(result)
}
