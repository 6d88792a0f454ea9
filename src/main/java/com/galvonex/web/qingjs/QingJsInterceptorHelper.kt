/*
 * Serves qing.js requests from a local copy instead of the network. shouldIntercept matches
 * requests by URL path. intercept then asks the QingJsCacheManager singleton for content: first a
 * valid cached file with headers rebuilt from the saved version info, then the bundled asset,
 * starting an async cache fill when no usable cached file exists. A null result tells the caller
 * to load the online version. The helper keeps no state of its own, and its single instance comes
 * from getInstance.
 */
package com.galvonex.web.qingjs

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.galvonex.json.GsonUtils
import com.galvonex.web.helper.OnResourceResponseProcess
import com.galvonex.web.helper.WebLogHelper
import java.io.FileInputStream
import java.io.IOException

/**
 * 拦截 qing.js，优先使用本地缓存/内置文件。
 */
class QingJsInterceptorHelper private constructor() {

    companion object {
        /**
         * Volatile plus the second null check inside synchronized makes sure only one instance is
         * created and that other threads see it fully built.
         */
        @Volatile
        private var instance: QingJsInterceptorHelper? = null

        fun getInstance(): QingJsInterceptorHelper =
            instance ?: synchronized(this) {
                instance ?: QingJsInterceptorHelper().also { instance = it }
            }
    }

    fun shouldIntercept(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            val path = Uri.parse(url).path ?: return false
            path.startsWith("/public/js/qing/") && path.endsWith("/qing.js")
        } catch (e: Exception) {
            WebLogHelper.logWarnWithException("QingJsInterceptorHelper", "shouldIntercept error: ${e.message}", e)
            false
        }
    }

    /**
     * JvmOverloads gives Java callers a two-argument form with context left null.
     */
    @JvmOverloads
    fun <WRR : Any?> intercept(
        url: String?,
        onResourceResponseProcess: OnResourceResponseProcess<WRR>,
        context: Context? = null
    ): WRR? {
        if (!shouldIntercept(url)) return null

        val cacheManager = QingJsCacheManager.get()
        if (!cacheManager.isInterceptEnabled) {
            WebLogHelper.logError("QingJsInterceptorHelper", "Qing.js intercept is disabled by data dictionary")
            return null
        }

        val localFile = cacheManager.getLocalQingJsFile()
        // All four checks must pass before the cache is used; if any fails, the else branch starts
        // filling the cache and the request moves on to the bundled copy.
        if (localFile != null && localFile.exists() && localFile.canRead() && cacheManager.isValidCacheFile(localFile)) {
            return try {
                val response = onResourceResponseProcess.create(
                    "application/javascript",
                    "UTF-8",
                    FileInputStream(localFile)
                )
                val versionInfo = cacheManager.versionInfo
                // resHead holds a JSON map of saved response headers. For example,
                // {"Cache-Control":"max-age=60"} becomes that header plus
                // Access-Control-Allow-Origin "*", while a saved Access-Control-Allow-Origin value
                // is kept as it is. Any missing, empty or unparseable value falls back to the
                // single CORS header.
                val headers: Map<String, String> = if (versionInfo == null || TextUtils.isEmpty(versionInfo.resHead)) {
                    mapOf("Access-Control-Allow-Origin" to "*")
                } else {
                    try {
                        val typeToken = HeadersTypeToken()
                        val saved = GsonUtils.fromJsonWithType<Map<String, String>>(versionInfo.resHead!!, typeToken)
                        if (saved != null) {
                            HashMap(saved).apply { putIfAbsent("Access-Control-Allow-Origin", "*") }
                        } else {
                            mapOf("Access-Control-Allow-Origin" to "*")
                        }
                    } catch (e: Exception) {
                        WebLogHelper.logWarnWithException("QingJsInterceptorHelper", "Failed to parse saved headers: ${e.message}", e)
                        mapOf("Access-Control-Allow-Origin" to "*")
                    }
                }
                onResourceResponseProcess.setHeaders(response, headers)
                WebLogHelper.logError("QingJsInterceptorHelper", "Using cached qing.js: ${localFile.absolutePath}")
                response
            } catch (e: IOException) {
                WebLogHelper.logWarnWithException("QingJsInterceptorHelper", "Failed to read cached qing.js: ${e.message}", e)
                null
            }
        } else {
            // The fill runs asynchronously and does not block this request, so the bundled copy or
            // the network still serves it.
            cacheManager.ensureLocalCacheAsync()
        }

        val bundled = cacheManager.openBundledQingJs(context)
        if (bundled != null) {
            return try {
                val bundledResponse = onResourceResponseProcess.create(
                    "application/javascript",
                    "UTF-8",
                    bundled
                )
                onResourceResponseProcess.setHeaders(bundledResponse, mapOf("Access-Control-Allow-Origin" to "*"))
                WebLogHelper.logError("QingJsInterceptorHelper", "Using bundled qing.js from assets")
                bundledResponse
            } catch (e: Exception) {
                WebLogHelper.logWarnWithException("QingJsInterceptorHelper", "Failed to read bundled qing.js: ${e.message}", e)
                // No response took the stream, so it is closed here, and any error from closing is
                // ignored.
                try {
                    bundled.close()
                } catch (_: Exception) {
                }
                null
            }
        }

        WebLogHelper.logDebug("QingJsInterceptorHelper", "No local qing.js available, fallback to online version")
        // Null lets the WebView fetch qing.js from the network.
        return null
    }
}
