/*
 * Fetches the current user's medal data from the default server URL with request code 0, sending
 * the product id and the logged-in user's job number, and turns the response string into a
 * UserMedalBean.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.config.EnvConfig
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.UserMedalBean

/**
 * 工作台用户勋章数据请求。
 *
 * 接口：/portal-service/workPlatform/user-medal
 * 参数：
 *  - clientId：产品ID（EnvConfig.getProductId）
 *  - jobNo：当前登录用户工号（Me.get().jobNo）
 *
 * 解析失败时返回 null。
 */
class WorkbenchUserMedalRequest : Request<UserMedalBean>(
    0,
    UrlUtils.getDefaultServerUrl("/portal-service/workPlatform/user-medal"),
    null
) {

    /**
     * Any exception from Gson, such as malformed JSON, is logged with its throwable and mapped to
     * null, so callers must handle a null result.
     */
    override fun parse(result: String): UserMedalBean? =
        try {
            GsonUtils.fromJson(result, UserMedalBean::class.java)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("UserMedalRequest", "解析勋章数据失败: ${e.message}", e)
            null
        }

    /**
     * Both values are read each time this runs, so the job number follows whoever is logged in at
     * that moment.
     */
    override fun getParams(): Map<String, String> = mapOf(
        "clientId" to EnvConfig.getProductId(),
        "jobNo" to Me.get().jobNo
    )
}
