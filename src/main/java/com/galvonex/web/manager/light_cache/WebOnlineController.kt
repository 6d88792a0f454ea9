/*
 * Decides whether a web page's requests are served from a local static cache, and serves or
 * preloads matching files through LightStaticCacheManager. Call init first: it stores the
 * WebParams, creates the cache manager keyed by resolveAppId, and reads the domain config from
 * UserPrefs. getOnlineResource and preloadResource both pass through isCacheableResource. That
 * check calls isIntercept, which has side effects: it resets the one-shot isWhite and isReload
 * flags and clears the cache on reload. A file is matched by its extension against OnlineFileType
 * names and returned with a MIME type guessed from that extension.
 */
package com.galvonex.web.manager.light_cache

import android.text.TextUtils
import android.webkit.WebResourceResponse
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.ui.WebParams
import java.io.FileInputStream
import java.net.URI
import java.net.URISyntaxException

/**
 * 管理 web 页面所有线上资源的类
 *
 * 负责完成资源拦截/资源缓存/资源清理等操作
 */
class WebOnlineController {
    private val logTag = "WebOnlineController"
    /**
     * 缓存管理器负责处理轻应用相关的静态资源缓存/清理操作
     */
    var cacheManager: LightStaticCacheManager? = null
        private set

    /**
     * 用于初始化页面相关的参数信息 例如appId 等
     */
    private var params: WebParams? = null

    /**
     * 静态资源域名配置
     */
    private var cachedPrefs: String? = null

    /**
     * 放置资源文件夹的前缀
     */
    private val resourceDirPrefix = "public/js/qing"

    /**
     * Does nothing before init has created the cache manager.
     */
    fun clearCache() {
        cacheManager?.clearStaticCache()
    }

    /**
     * 预加载资源
     */
    fun preloadResource(fileUrl: String) {
        // 判断该资源是否是静态资源
        if (!isCacheableResource(fileUrl)) return
        // 初始化请求头
        val headers = mapOf("User-Agent" to (params?.userAgent ?: ""))
        // 预加载资源
        cacheManager?.downloadFile(fileUrl, headers)
    }

    /**
     * 获取轻应用id
     */
    fun resolveAppId(): String {
        val appId = params?.appId
        // 不为空，则优先传递的appId,反之，则获取域名 ，同时当域名为空时，则返回"common"
        return if (!TextUtils.isEmpty(appId)) {
            appId!!
        } else if (!TextUtils.isEmpty(resolveHost())) {
            resolveHost()!!
        } else {
            "common"
        }
    }

    /**
     * 获取域名
     */
    fun resolveHost(firstLoadUrl: String? = null): String? {
        // With no argument, params.firstLoadUrl is parsed instead. An empty string parses to a URI
        // without a host, and a malformed URL is logged, so both give null.
        var host: String? = null
        try {
            host =
                (if (firstLoadUrl != null) URI(firstLoadUrl) else URI(params?.firstLoadUrl ?: ""))
                    .host
        } catch (e: URISyntaxException) {
            WebLogHelper.logWarnWithSubTag(logTag, params?.appId, "getOnlineResource: getHost error: ${e.message}")
        }
        return host
    }

    /**
     * 获取指定文件的在线资源
     *
     * @param fileUrl 资源链接
     * @return 资源文件
     */
    fun getOnlineResource(fileUrl: String): WebResourceResponse? {
        // Returning null lets the WebView load the request from the network.
        if (!isCacheableResource(fileUrl)) return null
        val file = cacheManager?.getCachedFile(fileUrl)
        if (file?.exists() == true) {
            // Reports the hit to the cache manager before the file is served.
            cacheManager?.touchCachedFile(fileUrl)
            val filePath: String = file.path
            // Example: ".../app.js" gives suffix ".js" and type "js". A path without a usable dot
            // gives an empty type.
            val fileType = extractSuffix(filePath).replace(".", "")
            val contentType = MimeUtils.guessMimeTypeFromExtension(fileType)
            // An unknown MIME type falls back to the network instead of serving the file without a
            // content type.
            if (TextUtils.isEmpty(contentType)) {
                WebLogHelper.logWarnWithSubTag(
                    logTag,
                    params?.appId,
                    "getOnlineResource: mimeType is null"
                )
                return null
            } else {
                WebLogHelper.logInfoWithSubTag(
                    logTag,
                    params?.appId,
                    "getOnlineResource: contentType=$contentType, filePath=${file.path}"
                )
                val fileInputStream = FileInputStream(file)
                // The open stream is handed to the response and not closed here. The charset is
                // always UTF-8, whatever the file type.
                return WebResourceResponse(contentType, "UTF-8", fileInputStream)
            }
        }
        return null
    }

    /**
     * 初始化部分
     */
    fun init(webParams: WebParams?) {
        params = webParams
        // Only the first init creates the manager.
        if (cacheManager == null) {
            cacheManager = LightStaticCacheManager(resolveAppId())
        }
        // The domain config is re-read on every init.
        cachedPrefs = UserPrefs.getStaticResourceDomainConfig()
    }

    private fun extractSuffix(resource: String): String {
        // Example: "a/b.css" gives ".css", while "a/b." and "a/b" both give "" because no
        // character follows a dot.
        val dotIndex = resource.lastIndexOf('.')
        return if (dotIndex != -1 && dotIndex < resource.length - 1) {
            resource.substring(dotIndex)
        } else ""
    }

    /**
     * 是否启动拦截
     */
    fun isIntercept(): Boolean {
        // appId 为空
        var isIntercept = if (TextUtils.isEmpty(params?.appId)) {
            // Without an appId, interception depends on the host of urlParams appearing in the
            // domain config. With an appId, webviewCache must equal "1".
            val host = resolveHost(params?.urlParams)
            if (!TextUtils.isEmpty(host) && cachedPrefs?.contains(host ?: "") == true) {
                true
            } else {
                false
            }
        } else {
            params?.webviewCache == "1"
        }
        if (isIntercept) {
            // 判断当前场景为白屏时，直接走打开在线资源操作
            if (params?.isWhite == true) {
                WebLogHelper.logInfoWithSubTag(
                    logTag,
                    params?.appId,
                    "isIntercept: 白屏时，不在拦截，直接走在线的资源"
                )
                // The flag is one-shot: it disables interception for this call only.
                params?.isWhite = false
                isIntercept = false
            }
            // 判断当前场景如果是主动刷新，需要清空缓存，然后走在线的资源
            if (params?.isReload == true) {
                WebLogHelper.logInfoWithSubTag(
                    logTag,
                    params?.appId,
                    "isIntercept: 主动刷新时，直接走在线的资源，并清理缓存"
                )
                // Reload is checked after isWhite. It clears the cache, resets its own flag and
                // returns false.
                clearCache()
                params?.isReload = false
                return false
            }
        }
        return isIntercept
    }

    /**
     * 文件是否是可缓存的资源
     */
    private fun isCacheableResource(fileUrl: String): Boolean {
        // 只有在允许使用离线缓存时才缓存的化
        if (isIntercept()) {
            // 判断是common的
            if (fileUrl.contains(resourceDirPrefix)) return false
            // Everything after the last dot is compared, ignoring case, with the OnlineFileType
            // constant names.
            val extension = extractSuffix(fileUrl).replace(".", "")
            // 查找指定的文件类型
            return OnlineFileType.values().any { it.name.equals(extension, ignoreCase = true) }
        }
        // Nothing is cacheable while interception is off.
        return false
    }
}
