package com.galvonex.web.floatmedia

/**
 * 宿主提交的播放上下文。
 */
data class WebMediaPlaybackContext(
    val referrerUrl: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val cookieFromWebView: Boolean = true,
    val customCookieHeader: String? = null,
    val lightAppId: String? = null,
    val lightAppName: String? = null,
    val traceId: String? = null
)
