/*
 * Passes a request description reported by the page to RequestInterceptManager for recording, then
 * reports SUCCESS; missing arguments give PARAMS_ERROR instead.
 */
package com.galvonex.web.bridge.operation.other

import com.valdetec.flutter_inappwebview_android.webview.inspect.RequestInterceptManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Description：自定义请求录制接口
 *
 * 记录网页请求数据：url、method、body、headers、contentType、requestId
 */
class RecordRequestDataOperation : BaseOperation() {

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        // optString yields an empty string for absent keys, so recordRequest receives empty
        // strings, not nulls. headers arrives as one unparsed string.
        val url = args?.optString("url")
        val method = args?.optString("method")
        val body = args?.optString("body")
        val headers = args?.optString("headers")
        val contentType = args?.optString("contentType")
        val requestId = args?.optString("requestId")

        RequestInterceptManager.getInstance().recordRequest(url, method, body, headers, contentType, requestId)

        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS
        )
    }

}
