/*
 * Maps a failed send to a readable message, logs it with an error marker and shows it as a long
 * toast.
 */
package com.galvonex.checkin.auto

import android.widget.Toast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 处理发送请求错误
 */
internal fun AlarmWakeUpTestActivity.handleSendError(e: Exception) {
    // Specific network exceptions are matched before the generic fallback, which embeds the raw
    // exception message.
    val errorMsg = when (e) {
        is UnknownHostException -> "DNS解析失败，无法访问服务器\n请检查网络连接或是否需要代理"
        is SocketTimeoutException -> "连接超时，请稍后重试"
        is ConnectException -> "连接失败，请检查网络"
        else -> "请求异常: ${e.message}"
    }
    appendLog("❌ $errorMsg")
    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()
}
