/*
 * Posts the current user's eid to fetch the common app list and parses the reply into
 * CommonAppListInfo. getPureJSON supplies the body. parse passes CommonAppListInfo.parseFromJson
 * the data object, or the whole response object when data is absent or is not an object. Failures
 * are logged and yield null.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newWorkbench.model.CommonAppListInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 常用应用列表
 *
 * /portal-service/comAppGroups/user/common-app-list
 * Body: {"eid":"xxxx"}
 *
 * [parse] 取响应中的 data 对象（没有时取整个响应）解析为 [CommonAppListInfo]。
 */
class CommonAppListRequest :
    PureJSONRequest<CommonAppListInfo>(
        UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/common-app-list"),
        null
    ) {
    override fun parse(result: String): CommonAppListInfo? {
        return try {
            val root = JSONObject(result)
            val data = root.optJSONObject("data") ?: root
            CommonAppListInfo.parseFromJson(data)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("CommonAppListRequest", "解析失败: ${e.message}", e)
            null
        }
    }

    override fun getPureJSON(): String = try {
        // The id is read from Me.get() each time the body is built. If put throws JSONException,
        // an empty object is sent instead.
        JSONObject().put("eid", Me.get().id).toString()
    } catch (e: JSONException) {
        "{}"
    }
}
