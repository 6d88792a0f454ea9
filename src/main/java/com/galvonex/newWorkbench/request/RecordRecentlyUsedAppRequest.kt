/*
 * Records one use of an app with a POST, putting lightAppId and the current user's openId into the
 * query string, and maps the reply to a Boolean. The URL is built the same way as in
 * RecordMiniProgramRecentRequest, apart from the path.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonObject
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request

/**
 * 记录最近使用的应用
 * <p>
 * 接口：POST /portal-service/comAppGroups/user/recordRecentlyUsedApp?lightAppId={lightAppId}&openId={openId}
 * </p>
 */
class RecordRecentlyUsedAppRequest(
    lightAppId: String
) : Request<Boolean>(
    Method.POST,
    UrlUtils.getDefaultServerUrl(
        "/portal-service/comAppGroups/user/recordRecentlyUsedApp?" +
                "lightAppId=$lightAppId&" +
                "openId=${Me.get().openId}"
    ),
    null
) {

    override fun parse(result: String): Boolean? {
        return try {
            val jsonObj = GsonUtils.fromJson(result, JsonObject::class.java)
            // A reply without a "success" flag, or any parse failure, counts as false.
            jsonObj.get("success")?.asBoolean ?: false
        } catch (e: Exception) {
            YZJLog.error("RecordRecentlyUsedAppRequest", "解析记录失败: ${e.message}")
            false
        }
    }
}
