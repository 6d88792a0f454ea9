/*
 * Fetches the user's score with a GET, sending the product id from EnvConfig as the clientId
 * parameter, and deserializes the whole body into a UserScoreBean. Errors are logged with their
 * stack trace and produce null.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.UserScoreBean

/**
 * 用户积分请求
 * <p>
 * 接口：GET /portal-service/workPlatform/user-score?clientId={clientId}
 * 获取用户积分
 * </p>
 */
class UserScoreRequest : Request<UserScoreBean>(
    Method.GET,
    UrlUtils.getDefaultServerUrl("/portal-service/workPlatform/user-score"),
    null
) {

    /**
     * clientId is read from EnvConfig on each call, not fixed when the request is built.
     */
    override fun getParams(): Map<String, String> {
        return mapOf(
            "clientId" to EnvConfig.getProductId()
        )
    }

    override fun parse(result: String): UserScoreBean? {
        return try {
            GsonUtils.fromJson(result, UserScoreBean::class.java)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("UserScoreRequest", "解析积分数据失败: ${e.message}", e)
            null
        }
    }
}
