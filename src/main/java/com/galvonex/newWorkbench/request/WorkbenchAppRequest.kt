/*
 * Loads the user's common apps for the workbench by sending a JSON body that holds the user's id.
 * The endpoint and the response format both depend on AppUiDiffConfigUtils.isDrpEnvEnabled. When
 * the flag is on, the reply is an object whose appList items are read through CommonAppItemBean
 * and copied into WorkbenchAppItemBean. When it is off, the body is a bare array that Gson reads
 * directly. The flag is read once for the URL and again inside parse, so both reads have to agree
 * for the reply to match its parser.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.newWorkbench.model.CommonAppItemBean
import com.galvonex.newWorkbench.model.WorkbenchAppBean
import com.galvonex.newWorkbench.model.WorkbenchAppItemBean
import org.json.JSONException
import org.json.JSONObject

/**
 * 个人常用应用请求
 * <p>
 * 接口：/portal-service/comAppGroups/user/getPersonCommonApp，
 * [AppUiDiffConfigUtils.isDrpEnvEnabled] 开启时为 /portal-service/comAppGroups/user/common-app-list
 * 获取个人常用的应用列表（即首页工作台展示的应用数据）
 * </p>
 */
class WorkbenchAppRequest : PureJSONRequest<WorkbenchAppBean>(
    UrlUtils.getDefaultServerUrl(
        if (AppUiDiffConfigUtils.isDrpEnvEnabled()) {
            "/portal-service/comAppGroups/user/common-app-list"
        } else {
            "/portal-service/comAppGroups/user/getPersonCommonApp"
        }
    ),
    null
) {

    override fun getPureJSON(): String {
        return try {
            val js = JSONObject()
            // Me.get().id goes out under the key "eid"; if building the JSON throws, an empty
            // object "{}" is sent instead.
            js.put("eid", Me.get().id)
            js.toString()
        } catch (e: JSONException) {
            YZJLog.error("WorkbenchAppRequest", "构建请求参数失败: ${e.message}")
            "{}"
        }
    }

    override fun parse(result: String): WorkbenchAppBean? {
        return try {
            val appList: List<WorkbenchAppItemBean> = if (AppUiDiffConfigUtils.isDrpEnvEnabled()) {
                val root = JSONObject(result)
                // A missing or non-array appList gives an empty list rather than an error. Entries
                // that are not objects, or that CommonAppItemBean.parseFromJson turns into null,
                // are skipped.
                val arr = root.optJSONArray("appList")
                val common = mutableListOf<CommonAppItemBean>()
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val item = arr.optJSONObject(i) ?: continue
                        CommonAppItemBean.parseFromJson(item)?.let { common.add(it) }
                    }
                }
                // The list carries no appUrl; the logo stays the logo.
                common.map { src ->
                    WorkbenchAppItemBean(
                        appId = src.appId,
                        appName = src.appName,
                        appUrl = null,
                        logoUrl = src.logoUrl,
                        webUrl = src.webUrl,
                        deskUrl = src.deskUrl,
                        appAdress = src.appAdress,
                        appType = src.appType,
                        pid = src.pid,
                        miniApp = src.miniApp,
                        lastTime = src.lastTime,
                        type = src.type,
                        categoryName = src.categoryName,
                        tagName = src.tagName,
                        multiTagName = src.multiTagName,
                        openType = src.openType
                    )
                }
            } else {
                // With the flag off, the reply has to be a top-level JSON array of
                // WorkbenchAppItemBean.
                GsonUtils.fromJsonWithType(
                    result,
                    object : TypeToken<List<WorkbenchAppItemBean>>() {}
                )
            }
            WorkbenchAppBean(false, appList)
        } catch (e: Exception) {
            // Any exception on either path, including malformed JSON, gives null.
            YZJLog.errorWithThrowable("WorkbenchAppRequest", "解析应用数据失败: ${e.message}", e)
            null
        }
    }
}
