/*
 * Acts as a WebViewClient for the HeyTap browser engine and turns on JavaScript and DOM storage
 * for the given WebView when it is constructed. For each intercepted request, it builds a lookup
 * key and fetches any recorded request from the shared RequestInterceptManager. It then wraps both
 * into a WebViewOppoRequest and passes it to the overridable overload. By default that overload
 * only logs the request and returns null, so the engine loads the resource itself. Subclasses
 * override that overload to supply their own responses.
 */
package com.valdetec.flutter_inappwebview_android.webview.inspect

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.heytap.browser.export.webview.WebResourceRequest
import com.heytap.browser.export.webview.WebResourceResponse
import com.heytap.browser.export.webview.WebSettings
import com.heytap.browser.export.webview.WebView
import com.heytap.browser.export.webview.WebViewClient
import com.valdetec.flutter_inappwebview_android.Util

@SuppressLint("SetJavaScriptEnabled")
open class RequestInspectorOppoWebViewClient @JvmOverloads constructor(
    webView: WebView
) : WebViewClient() {
    /**
     * This holds the process-wide instance returned by RequestInterceptManager.getInstance().
     */
    private val interceptionJavascriptInterface: RequestInterceptManager

    companion object {
        private val LOG_TAG: String = "IAWebViewClient"
    }

    init {
        interceptionJavascriptInterface = RequestInterceptManager.getInstance()
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {

        Util.log(LOG_TAG,"super shouldInterceptRequest-------start---------"+request.url)

        val requestHeaders = request.requestHeaders
        val requestId = if (requestHeaders != null && requestHeaders.containsKey("TT-Request-ID")) {
            request.requestHeaders["TT-Request-ID"].toString()
        } else {
            request.url.toString()+"_" + request.method.lowercase()
        }

        val recordedWebViewRequest = interceptionJavascriptInterface.findRecordedRequestForUrl(
            requestId
        )

        return shouldInterceptRequest(
            view,
            WebViewOppoRequest.create(request, recordedWebViewRequest)
        )
    }

    /**
     * Returning null lets the engine perform the request normally, and overriding this method is
     * how responses get substituted.
     */
    open fun shouldInterceptRequest(
        view: WebView,
        webViewRequest: WebViewOppoRequest
    ): WebResourceResponse? {
        logWebViewRequest(webViewRequest)
        return null
    }

    protected fun logWebViewRequest(webViewRequest: WebViewOppoRequest) {
        Log.i(LOG_TAG, "Sending request from WebView: $webViewRequest")
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?
    ) {
        super.onPageFinished(view,url)
    }

    override fun onPageStarted(
        view: WebView,
        url: String,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
    }
}
