/*
 * Fetches the first page of home banners with a GET, with pageNum=1 fixed in the URL, and
 * deserializes the body into a WorkbenchBannerBean. Parse errors are logged by message only and
 * return null.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.WorkbenchBannerBean

/**
 * Banner 广告条请求
 * <p>
 * 接口：GET /portal-service/portals/banners?pageNum=1
 * 获取首页 Banner 广告条列表数据
 * </p>
 */
class WorkbenchBannerRequest : Request<WorkbenchBannerBean>(
    Method.GET,
    UrlUtils.getDefaultServerUrl("/portal-service/portals/banners?pageNum=1"),
    null
) {

    override fun parse(result: String): WorkbenchBannerBean? {
        return try {
            // The whole body maps straight onto the bean; no envelope is unwrapped here.
            GsonUtils.fromJson(result, WorkbenchBannerBean::class.java)
        } catch (e: Exception) {
            YZJLog.error("WorkbenchBannerRequest", "解析Banner数据失败: ${e.message}")
            null
        }
    }
}
