/*
 * Logs each call's method and URL, then its status and elapsed wall-clock time, and returns the
 * response unchanged.
 */
package com.galvonex.web.manager.light_cache

import com.galvonex.logsdk.YZJLog

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 日志拦截器 - 记录请求和响应信息
 */
class LoggingInterceptor : Interceptor {
    /**
     * Added with addInterceptor, it runs once per call, so the timing covers redirects and OkHttp
     * cache lookups.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()

        YZJLog.debug("LightStaticCacheManager", "Request: ${request.method} ${request.url}")

        val response = chain.proceed(request)
        val endTime = System.currentTimeMillis()

        YZJLog.debug(
            "LightStaticCacheManager",
            "Response: ${response.code} ${response.message} (${endTime - startTime}ms)"
        )

        return response
    }
}
