package com.valdetec.flutter_inappwebview_android.webview.inspect

import android.webkit.WebResourceRequest

/**
 * A request of the system WebView, with what the page's script recorded about it (type, body,
 * form fields) when RequestInterceptManager has a record; a request without one is a plain load.
 */
data class WebViewRequest(
    val type: WebViewRequestType,
    val url: String,
    val method: String,
    val body: String,
    val formParameters: Map<String, String>,
    val headers: Map<String, String>,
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
        ): WebViewRequest {
            // The recorded headers fill in what the WebView does not report.
            val headers = HashMap<String, String>()
            recorded?.headers?.let { headers.putAll(it) }
            request.requestHeaders?.let { headers.putAll(it) }
            return WebViewRequest(
                type = recorded?.type ?: WebViewRequestType.HTML,
                url = request.url.toString(),
                method = recorded?.method ?: request.method,
                body = recorded?.body ?: "",
                formParameters = recorded?.formParameters ?: emptyMap(),
                headers = headers,
                enctype = recorded?.enctype,
                isForMainFrame = request.isForMainFrame,
                isRedirect = request.isRedirect,
                hasGesture = request.hasGesture(),
            )
        }
    }
}
