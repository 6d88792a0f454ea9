/*
 * Builds the fold jump payload {appId, urlParam, fold: {openPage, foldTag, action}} that
 * BannerHelper uses inside a fold activity. urlParam and action are left out when null, and
 * openPage and foldTag default to "right" and "homeMain".
 */
package com.galvonex.newWorkbench.helper

import org.json.JSONException
import org.json.JSONObject

object FoldJumpHelper {
    @Throws(JSONException::class)
    fun buildFoldJumpJson(
        appId: String,
        urlParam: String? = null,
        openPage: String = "right",
        foldTag: String = "homeMain",
        action: String? = null
    ): JSONObject {
        val foldJson = JSONObject().apply {
            put("appId", appId)
            if (urlParam != null) put("urlParam", urlParam)

            put(
                "fold",
                JSONObject().apply {
                    put("openPage", openPage)
                    put("foldTag", foldTag)
                    if (action != null) put("action", action)
                }
            )
        }
        return foldJson
    }
}
