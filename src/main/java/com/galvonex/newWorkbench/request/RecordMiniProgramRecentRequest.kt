/*
 * Records one use of a mini program with a POST, putting lightAppId and the current user's openId
 * into the query string, and reports whether the server answered with success. The openId is read
 * from Me once, when the request is built.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonObject
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request

/**
 * 记录用户使用轻应用（小程序）
 *
 * 接口：POST /portal-service/comAppGroups/user/recordMiniProgramRecent?lightAppId={lightAppId}&openId={openId}
 */
class RecordMiniProgramRecentRequest(
    lightAppId: String
) : Request<Boolean>(
    Method.POST,
    UrlUtils.getDefaultServerUrl(
        "/portal-service/comAppGroups/user/recordMiniProgramRecent?" +
                "lightAppId=$lightAppId&" +
                "openId=${Me.get().openId}"
    ),
    null
) {

    companion object {
        private const val TAG = "RecordMiniProgramRecentReq"
    }

    override fun parse(result: String): Boolean? {
        return try {
            val jsonObj = GsonUtils.fromJson(result, JsonObject::class.java)
            // A missing "success" key gives false, and so does any exception from a malformed
            // body; either way parse never returns null.
            jsonObj.get("success")?.asBoolean ?: false
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "解析 recordMiniProgramRecent 失败: ${e.message}", e)
            false
        }
    }
}
