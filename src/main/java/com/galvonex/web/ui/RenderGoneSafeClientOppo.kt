/*
 * Logs a warning with the app id when a heytap WebView's render process goes away. Returning true
 * tells that WebView the event was handled.
 */
package com.galvonex.web.ui

import com.heytap.browser.export.webview.RenderProcessGoneDetail
import com.heytap.browser.export.webview.WebView
import com.heytap.browser.export.webview.WebViewClient
import com.galvonex.logsdk.YZJLog

/**
 * OPPO(heytap) WebView 的 WebViewClient，处理渲染进程退出回调，返回 true 表示已处理。
 */
internal class RenderGoneSafeClientOppo(private val appId: String) : WebViewClient() {
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        YZJLog.warn("WebImplGlobal", "cached WebView render process gone (oppo), handled, appId=$appId")
        return true
    }
}
