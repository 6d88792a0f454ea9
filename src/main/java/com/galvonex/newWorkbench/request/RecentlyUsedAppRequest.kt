/*
 * Issues a GET for the recently used apps and wraps the parsed array in a RecentlyUsedAppBean. The
 * body is expected to be a bare JSON array of item objects. Parse failures are logged with their
 * stack trace and return null.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.RecentlyUsedAppBean
import com.galvonex.newWorkbench.model.RecentlyUsedAppItemBean

/**
 * 查询最近使用的应用列表
 * <p>
 * 接口：GET /portal-service/comAppGroups/user/getRecentlyUsedApp
 * </p>
 */
class RecentlyUsedAppRequest : Request<RecentlyUsedAppBean>(
    Method.GET,
    UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/getRecentlyUsedApp"),
    null
) {

    override fun parse(result: String): RecentlyUsedAppBean? {
        return try {
            // The response is read as a top-level list, not an envelope, and success is set to
            // true here whenever deserialization does not throw.
            val appList = GsonUtils.fromJsonWithType(
                result,
                object : TypeToken<List<RecentlyUsedAppItemBean>>() {}
            )
            RecentlyUsedAppBean(
                success = true,
                data = appList
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("RecentlyUsedAppRequest", "解析最近使用应用数据失败: ${e.message}", e)
            null
        }
    }
}
