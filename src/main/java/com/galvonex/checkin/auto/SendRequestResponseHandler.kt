/*
 * Reports the outcome of a send request. A null response counts as failure. Otherwise the raw body
 * is logged and parsed as JSON to choose between a success toast and a non-success warning. Parse
 * errors are logged and fall back to the success toast with the raw body.
 */
package com.galvonex.checkin.auto

import android.widget.Toast
import com.galvonex.logsdk.YZJLog
import org.json.JSONObject

/**
 * 处理发送请求成功时的响应
 */
internal fun AlarmWakeUpTestActivity.handleSendResponse(response: String?) {
    if (response != null) {
        appendLog("✅ 请求成功")
        appendLog("响应: $response")

        try {
            val jsonObj = JSONObject(response)
            // 直接获取根级别的 code
            val code = jsonObj.optInt("code", -1)

            // 获取 message 对象下的 code
            val messageObj = jsonObj.optJSONObject("message")
            // A missing message object or code field yields -1, so the success check below fails.
            val messageCode = messageObj?.optInt("code", -1) ?: -1

            // Success needs both codes, e.g. {"code":0,"message":{"code":200}} passes, while code
            // 0 with message code 500 logs a warning.
            if (code == 0 && messageCode == 200) {
                // 成功：code == 0 && message.code == 200
                Toast.makeText(
                    this,
                    "请求成功\n$response",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // 返回非成功状态
                appendLog("⚠️ 请求返回非成功状态: code=$code, messageCode=$messageCode")
                Toast.makeText(
                    this,
                    "请求返回非成功状态\n$response",
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "解析响应JSON失败", e)
            // JSON 解析失败时显示原始响应
            Toast.makeText(
                this,
                "请求成功\n$response",
                Toast.LENGTH_LONG
            ).show()
        }
    } else {
        appendLog("❌ 请求失败")
        Toast.makeText(
            this,
            "请求失败，请查看日志了解详情",
            Toast.LENGTH_LONG
        ).show()
    }
}
