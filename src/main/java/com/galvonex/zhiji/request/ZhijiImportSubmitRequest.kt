/*
 * Submits the initial knowledge import settings from ZhijiImportParams as a JSON body, and parse
 * returns true for any reply.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.zhiji.model.ZhijiImportParams
import org.json.JSONObject

/**
 * 提交初始化导入请求
 * /im-assistant/api/v1/knowledge/init
 */
class ZhijiImportSubmitRequest(private val params: ZhijiImportParams) :
    PureJSONRequest<Boolean>(
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/init"),
        null
    ) {
    override fun getPureJSON(): String {
        val json = JSONObject()
        // A null time range yields a null value here, and JSONObject.put with null removes the
        // key, so the field is omitted rather than sent as null.
        json.put("favoritesTimeRange", params.favoritesTimeRange?.apiValue)
        // The same rule applies here: without a range, fileTransferAssistantTimeRange is left out
        // of the body.
        json.put("fileTransferAssistantTimeRange", params.fileTransferAssistantTimeRange?.apiValue)
        json.put("signatureDocsEnabled", params.signatureDocsEnabled)
        return json.toString()
    }

    override fun parse(result: String): Boolean {
        return true
    }
}
