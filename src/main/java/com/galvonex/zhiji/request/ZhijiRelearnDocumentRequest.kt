/*
 * Asks the server to re-learn one document by sending its messageId as the only JSON field, and
 * success is assumed whenever parse runs.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * 智记文件重新学习请求
 * /im-assistant/api/v1/knowledge/documents/relearn
 */
class ZhijiRelearnDocumentRequest(
    private val messageId: String
) : PureJSONRequest<Boolean>(
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/documents/relearn"),
    null
) {

    /**
     * The body has a single field; for example, messageId "m1" produces {"messageId":"m1"}.
     */
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("messageId", messageId)
        return json.toString()
    }

    override fun parse(result: String): Boolean {
        // 只要没抛异常就认为成功
        return true
    }
}
