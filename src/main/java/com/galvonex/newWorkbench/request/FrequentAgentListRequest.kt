/*
 * Fetches the user's frequent agents, expects the body to be a bare JSON array of items, and wraps
 * the parsed list in a FrequentAgentBean.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.FrequentAgentBean
import com.galvonex.newWorkbench.model.FrequentAgentItemBean

class FrequentAgentListRequest : Request<FrequentAgentBean>(
    0,
    UrlUtils.getDefaultServerUrl("/portal-service/agentStore/frequent/list"),
    null
) {
    override fun parse(result: String): FrequentAgentBean? {
        return try {
            val list = GsonUtils.fromJsonWithType(
                result,
                object : TypeToken<List<FrequentAgentItemBean>>() {})
            // success is set to true whenever parsing does not throw, even if Gson returns a null
            // list. A parse exception is logged and the whole result becomes null.
            FrequentAgentBean(success = true, data = list)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("FrequentAgentListRequest", "解析常用 Agent 数据失败: ${e.message}", e)
            null
        }
    }
}
