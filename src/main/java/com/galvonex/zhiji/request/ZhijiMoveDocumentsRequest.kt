/*
 * Moves a batch of documents, identified by msgIds, into one folder with a PUT (method code 2).
 * The JSON body holds the ids and the target folderId, and parse always reports true.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * 移动文档请求
 * PUT /im-assistant/api/v2/knowledge/documents/batch-update
 */
class ZhijiMoveDocumentsRequest(
    private val msgIds: List<String>,
    private val folderId: Long
) : PureJSONRequest<Boolean>(
    2, // PUT
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v2/knowledge/documents/batch-update"),
    null
) {

    override fun getPureJSON(): String {
        val json = JSONObject()
        // The ids are sent as a JSON string array, and an empty list gives an empty array.
        json.put("msgIds", JSONArray(msgIds))
        json.put("folderId", folderId)
        return json.toString()
    }

    override fun parse(result: String): Boolean {
        return true
    }
}
