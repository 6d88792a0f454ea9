/*
 * Logs a warning with the app id when the platform WebView's render process goes away. Returning
 * true marks the event as handled, so Android does not end the app process.
 */
package com.galvonex.web.ui

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galvonex.logsdk.YZJLog

/**
 * 系统 WebView 的 WebViewClient，处理渲染进程退出回调，返回 true 表示已处理。
 */
internal class RenderGoneSafeClientSys(private val appId: String) : WebViewClient() {
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        YZJLog.warn("WebImplGlobal", "cached WebView render process gone (sys), handled, appId=$appId")
        return true
    }
}
