/*
 * Lets the web page ask the client to show its native error page for certain load error codes.
 * handle validates args and filters the code, then finds the WebTitleBarHelper handler and calls
 * showErrorPageAndStopTimer on the UI thread. A code outside the accepted set returns silently
 * with no callback. The showing path sends none either, and a missing helper is only logged.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.ui.WebTitleBarHelper

/**
 * Web层发现网页加载异常时，主动调用客户端此API显示错误页面
 *
 * 客户端行为：调用 WebTitleBarHelper.showErrorPageAndStopTimer() 方法
 *
 * args:{
 *      code: -8，
 *      msg: ""
 * }
 */
class HtmlShowErrorPageOperation : BaseOperation() {

    companion object {
    }

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler?.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR,
                null,
                null,
                null,
                false
            )
            return
        }

        // optInt gives 0 when code is missing or not numeric, and 0 falls into the else branch, so
        // no error page is shown.
        val code = args.optInt("code")
        val msg = args.optString("msg")

        // 判断错误码是否需要显示错误页面
        // 仅 -8、-2 以及 -1103 ~ -1000 的错误码显示错误页面，其他错误码不处理
        val shouldShowError = when {
            code == -8 -> true
            code == -2 -> true
            // Covers -1103 through -1000 inclusive: -1000 and -1103 show the page, while -999 and
            // -1104 do not.
            code < -999 && code >= -1103 -> true
            else -> false
        }

        if (!shouldShowError) {
            return
        }

        // 调用 WebTitleBarHelper 的公共方法显示错误页面
        try {
            // The try covers the lookup and the posting only; the posted showErrorPageAndStopTimer
            // runs later on the UI thread, outside this catch.
            val helper = findHandlerOfType(WebTitleBarHelper::class.java)
            if (helper != null) {
                activity.runOnUiThread {
                    helper.showErrorPageAndStopTimer()
                }
                YZJLog.debug("HtmlShowErrorPageOperation", "showErrorPageAndStopTimer called, code=$code, msg=$msg")
            } else {
                YZJLog.warn("HtmlShowErrorPageOperation", "WebTitleBarHelper is null, cannot show error page")
            }
        } catch (e: Exception) {
            YZJLog.error("HtmlShowErrorPageOperation", "showErrorPageAndStopTimer error: ${e.message}")
        }
    }
}
