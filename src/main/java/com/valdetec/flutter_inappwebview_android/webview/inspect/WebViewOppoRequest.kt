package com.valdetec.flutter_inappwebview_android.webview.inspect

import com.heytap.browser.export.webview.WebResourceRequest

/**
 * A request of the Heytap kernel WebView, with what the page's script recorded about it (type,
 * body, form fields) when RequestInterceptManager has a record; a request without one is a plain
 * load. requestHeaders are the headers the kernel reported; headers add the recorded ones.
 */
data class WebViewOppoRequest(
    val type: WebViewRequestType,
    val url: String,
    val method: String,
    val body: String,
    val formParameters: Map<String, String>,
    val headers: Map<String, String>,
    val requestHeaders: Map<String, String>,
    val enctype: String?,
    val isForMainFrame: Boolean,
    val isRedirect: Boolean,
    val hasGesture: Boolean,
) {
    companion object {
        @JvmStatic
        fun create(
            request: WebResourceRequest,
            recorded: RequestInterceptManager.RecordedRequest?,
        ): WebViewOppoRequest {
            val requestHeaders = request.requestHeaders ?: emptyMap()
            val headers = HashMap<String, String>()
            recorded?.headers?.let { headers.putAll(it) }
            headers.putAll(requestHeaders)
            return WebViewOppoRequest(
                type = recorded?.type ?: WebViewRequestType.HTML,
                url = request.url.toString(),
                method = recorded?.method ?: request.method,
                body = recorded?.body ?: "",
                formParameters = recorded?.formParameters ?: emptyMap(),
                headers = headers,
                requestHeaders = requestHeaders,
                enctype = recorded?.enctype,
                isForMainFrame = request.isForMainFrame,
                isRedirect = request.isRedirect,
                hasGesture = request.hasGesture(),
            )
        }
    }
}
