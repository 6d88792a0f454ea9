/*
 * Passes the JS report of a finished strong-reminder flow to
 * ScanStrongReminderUtils.reportScanResult and then answers JS with SUCCESS.
 */
package com.galvonex.web.bridge.operation.scan

import com.galvonex.scan.ScanStrongReminderUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 *  业务方处理完毕的回调
 */
class MtpScanStrongReminderBizDoneOperation : BaseOperation() {

    override fun handle() {
        // Null args are allowed. Every field then becomes null, and a blank string field also
        // becomes null.
        val json = model.args

        // 轨迹 ID
        val reminderTraceId = json?.optString("reminderTraceId").takeUnless { it.isNullOrBlank() }
        // 轻应用名称
        val qingAppName = json?.optString("qingAppName").takeUnless { it.isNullOrBlank() }
        // Qing Id
        val appId = json?.optString("appId").takeUnless { it.isNullOrBlank() }
        // 处理异常的场景
        val exceptionScene = json?.optString("exceptionScene").takeUnless { it.isNullOrBlank() }
        // 引导方案的appId
        val solutionAppId = json?.optString("solutionAppId").takeUnless { it.isNullOrBlank() }
        // 是否是默认的小欧小助手应用
        val defaultXiaoO = if (json != null && json.has("isDefaultXiaoO")) {
            // When the key is absent, or args are null, the value is null rather than false.
            json.optBoolean("isDefaultXiaoO")
        } else {
            null
        }

        ScanStrongReminderUtils.reportScanResult(
            reminderTraceId,
            qingAppName,
            appId,
            exceptionScene,
            solutionAppId,
            defaultXiaoO
        )

        // SUCCESS is sent with no data, whatever values were reported.
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            null,
            false
        )
    }
}
