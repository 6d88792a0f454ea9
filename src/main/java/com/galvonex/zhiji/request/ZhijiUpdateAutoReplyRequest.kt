/*
 * Sends a PUT that switches auto-reply on or off for a batch of documents, named by their message
 * ids. Any reply counts as success.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * File: ZhijiUpdateAutoReplyRequest
 * Description: 批量更新资料的自动回复开关。
 */
class ZhijiUpdateAutoReplyRequest(
    private val msgIds: List<String>,
    private val enableAutoReply: Boolean
) : PureJSONRequest<Boolean>(
    // 2 = PUT
    2,
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/documents/auto-reply"),
    null
) {

    override fun parse(result: String): Boolean = true

    override fun getPureJSON(): String {
        val payload = JSONObject()
        // The ids ["a","b"] with true give {"msgIds":["a","b"],"enableAutoReply":true}. An empty
        // list sends an empty array.
        payload.put("msgIds", JSONArray(msgIds))
        payload.put("enableAutoReply", enableAutoReply)
        return payload.toString()
    }
}
