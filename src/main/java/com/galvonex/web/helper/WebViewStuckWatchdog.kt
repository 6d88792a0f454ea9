package com.galvonex.web.helper

import android.os.SystemClock

/**
 * 记录当前页面加载走到哪一步（开始、主文档请求、结束），页面加载超时时据此报告卡在哪一阶段：
 * 主文档已请求而页面未结束即为渲染阶段卡住。
 */
object WebViewStuckWatchdog {

    private const val TAG = "WebViewStuckWatchdog"

    @Volatile
    private var startedUrl: String? = null

    @Volatile
    private var startedAt = 0L

    @Volatile
    private var mainFrameRequestedAt = 0L

    @Volatile
    private var mainFramePageTag: String? = null

    @Volatile
    private var finished = false

    @JvmStatic
    fun onPageStarted(url: String?) {
        startedUrl = url
        startedAt = SystemClock.elapsedRealtime()
        mainFrameRequestedAt = 0L
        mainFramePageTag = null
        finished = false
    }

    @JvmStatic
    fun onMainFrameRequest(pageTag: String?, url: String?) {
        mainFrameRequestedAt = SystemClock.elapsedRealtime()
        mainFramePageTag = pageTag
    }

    @JvmStatic
    fun onPageFinished(url: String?) {
        finished = true
    }

    /**
     * Called when the page's load timer runs out: logs how long ago the load started and whether
     * the main document was requested, so a stall after the request shows as a render stall.
     */
    @JvmStatic
    fun reportRenderPhaseStuck(appId: String?, url: String) {
        val now = SystemClock.elapsedRealtime()
        val phase = when {
            finished -> "finished"
            mainFrameRequestedAt > 0L -> "render"
            else -> "network"
        }
        WebLogHelper.logErrorWithSubTag(
            TAG, appId,
            "stuck phase=$phase, url=$url, startedUrl=$startedUrl, pageTag=$mainFramePageTag, " +
                "sinceStart=${if (startedAt > 0L) now - startedAt else -1}ms, " +
                "sinceMainFrame=${if (mainFrameRequestedAt > 0L) now - mainFrameRequestedAt else -1}ms"
        )
    }
}
