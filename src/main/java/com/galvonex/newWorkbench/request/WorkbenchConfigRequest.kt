/*
 * Fetches the workbench configuration for the current product with a GET, passing EnvConfig's
 * product id as clientId, and deserializes the full body into a WorkbenchConfig. Failures are
 * logged with their stack trace and yield null, so callers need to handle a missing config.
 */
package com.galvonex.newWorkbench.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.WorkbenchConfig

/**
 * 工作台配置请求
 * <p>
 * 接口：GET /portal-service/workPlatformConfigs/detail-by-clientId?clientId={clientId}
 * 获取工作台配置信息
 * </p>
 */
class WorkbenchConfigRequest : Request<WorkbenchConfig>(
    Method.GET,
    UrlUtils.getDefaultServerUrl("/portal-service/workPlatformConfigs/detail-by-clientId"),
    null
) {

    override fun getParams(): Map<String, String> {
        // The product id is looked up on each call, the same way as in UserScoreRequest.
        return mapOf("clientId" to EnvConfig.getProductId())
    }

    override fun parse(result: String): WorkbenchConfig? {
        return try {
            GsonUtils.fromJson(result, WorkbenchConfig::class.java)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("WorkbenchConfigRequest", "解析工作台配置失败: ${e.message}", e)
            null
        }
    }
}
