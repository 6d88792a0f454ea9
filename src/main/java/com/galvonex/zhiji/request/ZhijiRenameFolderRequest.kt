/*
 * Sends a PUT to the knowledge folders endpoint with a JSON body naming the folder and its new
 * title. The response is read as a plain success flag.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * File: ZhijiRenameFolderRequest
 * Description: 通过 /knowledge/folders 更新文件夹名称。
 */
class ZhijiRenameFolderRequest(
    private val folderId: Long,
    private val newTitle: String
) : PureJSONRequest<Boolean>(
    // 2 = PUT
    2,
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/folders"),
    null
) {

    /**
     * The body is never inspected, so this returns true for any response text, even an empty one.
     */
    override fun parse(result: String): Boolean = true

    override fun getPureJSON(): String {
        // A folderId of 42 and a title of Q3 produce {"folderId":42,"newTitle":"Q3"}. org.json
        // escapes quotes inside the title.
        val payload = JSONObject()
        payload.put("folderId", folderId)
        payload.put("newTitle", newTitle)
        return payload.toString()
    }
}
