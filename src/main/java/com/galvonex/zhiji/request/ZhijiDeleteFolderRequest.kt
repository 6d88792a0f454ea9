/*
 * Deletes one knowledge folder with a DELETE (method code 3) whose JSON body holds only folderId.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/** DELETE /im-assistant/api/v1/knowledge/folders */
class ZhijiDeleteFolderRequest(private val folderId: Long) :
    PureJSONRequest<Boolean>(
        3, // DELETE
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/folders"),
        null
    ) {
    override fun getPureJSON(): String = JSONObject().put("folderId", folderId).toString()
    /**
     * The response text is not inspected, so reaching parse means true.
     */
    override fun parse(result: String): Boolean = true
}
