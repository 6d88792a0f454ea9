/*
 * Builds display labels and error texts for access-error reports and sends those reports over the
 * network. Access-mode labels come from substring matches on a mode string or from a chat group's
 * flags. WebView error codes map to localized text with built-in Chinese fallbacks. reportWebError
 * first asks for a network-quality string and calls reportPcAccessError only when the parsed
 * quality lies in 1..99. reportUrlTraceError sends a URL without its query and, on a usable reply,
 * shows a notice with the returned job number; both report calls enqueue and return before any
 * reply arrives.
 */
package com.melvenix.android.util

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.MtpErrorAccessReport
import com.galvonex.request.MtpErrorAccessUrlTrace
import com.galvonex.web.helper.NetWorkSolutionUtil
import com.galvonex.web.module.WebFragmentViewModel

object MtpReportUtil {

    /**
     * 根据accessMode获取显示名称
     */
    @JvmStatic
    fun getAccessModeName(accessMode: String?): String {
        // Checks run in order, so a mode containing several keywords gets the first match; null,
        // empty and unmatched modes all get the third-party label.
        return when {
            accessMode.isNullOrEmpty() -> "三方应用跳转"
            accessMode.contains("CHAT_FRAGMENT") -> "会话消息"
            accessMode.contains("ROBOT") -> "机器人消息"
            accessMode.contains("SUBSCRIPTION") -> "订阅号消息"
            accessMode.contains("THIRD_PARTY") -> "三方应用跳转"
            accessMode.contains("PERSON_PAGE") -> "个人名片页"
            accessMode.contains("WORKBENCH") -> "工作台跳转"
            else -> "三方应用跳转"
        }
    }

    /**
     * 获取accessMode显示名称
     */
    @JvmStatic
    fun getAccessModeOrDefault(accessMode: String?): String {
        return try {
            // Unlike getAccessModeName, an empty or null mode here gives the workbench label
            // rather than the third-party one.
            if (!TextUtils.isEmpty(accessMode)) {
                getAccessModeName(accessMode)
            } else {
                "工作台跳转"
            }
        } catch (e: Exception) {
            YZJLog.error("MtpReportUtil", "获取accessMode失败: " + e.message)
            "工作台跳转"
        }
    }

    /**
     * 根据错误代码获取错误信息
     */
    @JvmStatic
    fun getErrorMessage(errorCode: Int): String {
        val resKey: String
        val defaultText: String?
        when (errorCode) {
            -1 -> {
                resKey = "webview_error_unknown"
                defaultText = "未知错误"
            }
            -2 -> {
                resKey = "webview_error_host_lookup"
                defaultText = "主机名解析失败"
            }
            -3 -> {
                resKey = "webview_error_unsupported_auth"
                defaultText = "不支持的认证方案"
            }
            -4 -> {
                resKey = "webview_error_authentication"
                defaultText = "用户认证失败"
            }
            -5 -> {
                resKey = "webview_error_proxy_authentication"
                defaultText = "代理服务器认证失败"
            }
            -6 -> {
                resKey = "webview_error_connect"
                defaultText = "无法连接到服务器"
            }
            -7 -> {
                resKey = "webview_error_io"
                defaultText = "输入输出错误"
            }
            -8 -> {
                resKey = "webview_error_timeout"
                defaultText = "连接超时"
            }
            -9 -> {
                resKey = "webview_error_redirect_loop"
                defaultText = "重定向循环"
            }
            -10 -> {
                resKey = "webview_error_unsupported_scheme"
                defaultText = "不支持的URI协议"
            }
            -11 -> {
                resKey = "webview_error_ssl_handshake"
                defaultText = "SSL握手失败"
            }
            -12 -> {
                resKey = "webview_error_bad_url"
                defaultText = "无效的URL"
            }
            -13 -> {
                resKey = "webview_error_file"
                defaultText = "文件错误"
            }
            -14 -> {
                resKey = "webview_error_file_not_found"
                defaultText = "文件未找到"
            }
            -15 -> {
                resKey = "webview_error_too_many_requests"
                defaultText = "请求过多"
            }
            else -> {
                resKey = "webview_error_common"
                defaultText = null
            }
        }
        if (defaultText == null) {
            return FlutterMultiLangModel.getFormattedText(resKey, null)!!
        }
        // The fallback applies when the lookup returns null or returns the key itself unchanged;
        // for example, code -8 with no translation gives "连接超时".
        return FlutterMultiLangModel.getFormattedText(resKey, null)?.takeIf { it != resKey } ?: defaultText
    }

    /**
     * 去除URL中的参数，只保留URL主体部分
     */
    private fun stripQuery(url: String?): String {
        if (url.isNullOrEmpty()) {
            return url ?: ""
        }
        val index = url.indexOf('?')
        return if (index >= 0) url.substring(0, index) else url
    }

    /**
     * 根据群组信息获取对应的消息类型
     */
    fun getGroupAccessMode(group: Group?): String {
        if (group == null) {
            return "会话消息"
        }
        // Single and multi chats are checked before the robot and public-account flags, so they
        // win when several flags are set.
        if (group.isSingleChat || group.isMultiChat) {
            return "会话消息"
        }
        if (group.isRobotPublicGroup()) {
            return "机器人消息"
        }
        if (group.isPublicAccount() && !group.isRobotPublicGroup()) {
            return "订阅号消息"
        }
        return "三方应用跳转"
    }

    fun reportPcAccessError(
        appId: String?,
        beforeAccessUrl: String?,
        accessMode: String?,
        abnormalType: String?,
        abnormalCause: String?
    ) {
        try {
            // Null fields get defaults, and the timestamp is taken when the report is built, not
            // when it is sent.
            val data = MtpErrorAccessReport.ErrorAccessReportData(
                appId ?: "",
                beforeAccessUrl ?: "",
                accessMode ?: "工作台跳转",
                abnormalType ?: "TT识别拦截",  // 设置默认异常类型
                abnormalCause ?: "仅支持PC端访问",  // 设置默认异常原因
                System.currentTimeMillis()
            )
            val request = MtpErrorAccessReport(object : Response.Listener<String>() {
                override fun onSuccess(response: String) {
                    YZJLog.debug("MtpReportUtil", "PC access error reported successfully")
                }

                override fun onFail(exception: NetworkException) {
                    YZJLog.error("MtpReportUtil", "Failed to report PC access error: " + exception.message)
                }
            })
            request.setReportData(data)
            NetManager.getInstance().enqueue(request)
        } catch (e: Exception) {
            YZJLog.error("MtpReportUtil", "Error creating PC access error report: " + e.message)
        }
    }

    fun reportWebError(
        appId: String?,
        url: String?,
        accessMode: String?,
        abnormalType: String?,
        abnormalCause: String?,
        webVm: WebFragmentViewModel?
    ) {
        YZJLog.debug(
            "MtpReportUtil",
            "reportWebError appId:" + appId + ", url:" + url + ", accessMode:" + accessMode + ", abnormalType:" + abnormalType + ", abnormalCause:" + abnormalCause
        )
        NetWorkSolutionUtil.getNetworkQuality { networkQuality ->
            webVm?.requestNetProbe(networkQuality)
            val parts = networkQuality.split("_")
            YZJLog.debug("MtpReportUtil", "reportWebError networkQuality:$networkQuality")
            // The third "_"-separated part is the quality value. For example, "a_b_40" reports,
            // while "a_b_0", "a_b_100" and a non-numeric third part (read as 0) do not.
            val qualityText = parts.getOrNull(2)
            if (qualityText.isNullOrEmpty()) {
                return@getNetworkQuality //quality 无效，不上报
            }
            val quality = qualityText.toIntOrNull() ?: 0
            if (quality in 1..99) {
                reportPcAccessError(appId, url, accessMode, abnormalType, abnormalCause)
            }
        }
    }

    fun reportUrlTraceError(url: String, appId: String?, tvNotice: TextView?) {
        val request = MtpErrorAccessUrlTrace(
            stripQuery(url),
            appId,
            object : Response.Listener<MtpErrorAccessUrlTrace.Result?>() {
                override fun onSuccess(result: MtpErrorAccessUrlTrace.Result?) {
                    val jobNo = result?.appAdmin
                    // The literal text "null" is treated the same as a missing job number, and no
                    // notice is shown.
                    if (jobNo.isNullOrEmpty() || "null" == jobNo) {
                        return
                    }
                    tvNotice?.visibility = View.VISIBLE
                    val noticeText = FlutterMultiLangModel.getFormattedText(
                        "webview_load_fail_server_error_new_feedback",
                        null
                    )
                    // The job number replaces every "{jobNo}" placeholder, and a text without the
                    // placeholder is shown as is.
                    tvNotice?.text = if (noticeText!!.contains("{jobNo}")) {
                        noticeText.replace("{jobNo}", jobNo)
                    } else {
                        noticeText
                    }
                }

                override fun onFail(error: NetworkException?) {
                }
            }
        )
        NetManager.getInstance().enqueue(request)
    }
}
