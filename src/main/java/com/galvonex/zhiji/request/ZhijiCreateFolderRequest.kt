/*
 * Builds the request that creates a knowledge folder, with getPureJSON supplying a body that holds
 * the title and the parentId. parse reports success for any response text it receives.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * 创建文件夹请求
 * /im-assistant/api/v1/knowledge/folders
 */
class ZhijiCreateFolderRequest(
    private val title: String,
    private val parentId: Long? = null
) : PureJSONRequest<Boolean>(UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/folders"), null) {

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("title", title)
            // 如果 parentId 为 null，显式传输 JSONObject.NULL
            if (parentId == null) {
                // JSONObject.put with a plain null would remove the key, so JSONObject.NULL is
                // what keeps "parentId": null present in the body.
                put("parentId", JSONObject.NULL)
            } else {
                put("parentId", parentId)
            }
        }.toString()
    }

    /**
     * The response text is ignored, and true is returned whenever parse is reached.
     */
    override fun parse(result: String): Boolean {
        return true
    }
}
