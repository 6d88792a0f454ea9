package com.valdetec.flutter_inappwebview_android.webview.inspect

import android.annotation.SuppressLint
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The system WebView's counterpart of RequestInspectorOppoWebViewClient: each request is joined
 * with what the page's script recorded about it and handed to the overload that takes a
 * [WebViewRequest], which subclasses override.
 */
@SuppressLint("SetJavaScriptEnabled")
open class RequestInspectorWebViewClient(webView: WebView) : WebViewClient() {

    private val interceptManager: RequestInterceptManager = RequestInterceptManager.getInstance()

    init {
        // The recording script needs JavaScript and DOM storage in the WebView passed in.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // The record is keyed by the TT-Request-ID header when present, else by url + "_" + method.
        val headers = request.requestHeaders
        val requestId = headers?.get("TT-Request-ID")
            ?: (request.url.toString() + "_" + request.method.lowercase())
        val recorded = interceptManager.findRecordedRequestForUrl(requestId)
        return shouldInterceptRequest(view, WebViewRequest.create(request, recorded))
    }

    /** Null lets the WebView load the request itself. */
    open fun shouldInterceptRequest(view: WebView, webViewRequest: WebViewRequest): WebResourceResponse? {
        Log.i(LOG_TAG, "Sending request from WebView: $webViewRequest")
        return null
    }

    companion object {
        private const val LOG_TAG = "IAWebViewClient"
    }
}
