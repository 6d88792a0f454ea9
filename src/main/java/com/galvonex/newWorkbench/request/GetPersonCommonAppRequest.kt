/*
 * Posts the current user's eid to fetch the personal common apps and parses the reply into
 * WorkbenchAppItemBean items. getPureJSON supplies the body, and the response must be a bare JSON
 * array because, unlike the agent store requests, no data wrapper is removed. Parse failures are
 * logged and yield null.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newWorkbench.model.WorkbenchAppItemBean
import org.json.JSONException
import org.json.JSONObject

/**
 * 个人常用应用
 * /portal-service/comAppGroups/user/getPersonCommonApp
 * Body: {"eid":"xxxx"}
 *
 * [parse] 将结果解析为 [WorkbenchAppItemBean] 列表。
 */
class GetPersonCommonAppRequest :
    PureJSONRequest<List<WorkbenchAppItemBean>>(
        UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/getPersonCommonApp"),
        null
    ) {
    override fun parse(result: String): List<WorkbenchAppItemBean>? {
        return try {
            // A body shaped as an object rather than an array fails here and is handled by the
            // catch below.
            GsonUtils.fromJsonWithType(result, object : TypeToken<List<WorkbenchAppItemBean>>() {})
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("GetPersonCommonAppRequest", "解析失败: ${e.message}", e)
            null
        }
    }

    override fun getPureJSON(): String = try {
        // An empty object is sent if building the body throws JSONException.
        JSONObject().put("eid", Me.get().id).toString()
    } catch (e: JSONException) {
        "{}"
    }
}
