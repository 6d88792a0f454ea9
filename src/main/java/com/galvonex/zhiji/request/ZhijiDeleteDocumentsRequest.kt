/*
 * Sends a DELETE (method code 3) for knowledge documents identified by msgIds, with a JSON body
 * that also carries the removeShimoDoc flag. The reply content is not inspected.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 删除文档请求
 * DELETE /im-assistant/api/v1/knowledge/documents
 */
class ZhijiDeleteDocumentsRequest(
    private val msgIds: List<String>,
    private val removeShimoDoc: Boolean
) : PureJSONRequest<Boolean>(
    3, // DELETE
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/documents"),
    null
) {
    override fun getPureJSON(): String {
        return JSONObject().apply {
            // The list becomes a JSON string array, and an empty list is sent as msgIds: [].
            put("msgIds", JSONArray(msgIds))
            put("removeShimoDoc", removeShimoDoc)
        }.toString()
    }

    override fun parse(result: String): Boolean {
        // 只要没有抛出异常，就说明删除成功
        return true
    }
}
