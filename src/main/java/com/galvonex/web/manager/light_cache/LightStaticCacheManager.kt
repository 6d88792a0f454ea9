/*
 * Downloads small static web resources over OkHttp and keeps each as a file under the app cache
 * directory, named by its URL-encoded form. downloadFile runs on a background coroutine: it builds
 * gateway and cookie headers, then streams the body through saveToFile into a temp file that is
 * renamed into place. getCachedFile and touchCachedFile read that same name back and refresh its
 * modification time. Freshness is a seven-day window measured from lastModified, so each hit
 * extends an entry's life, and clearOldCache removes stale entries along with leftover temp files.
 * The lazily set cacheDir field is shared by all these paths, while cancelAll and release act only
 * on the OkHttp client.
 */
package com.galvonex.web.manager.light_cache

import com.heytap.browser.export.webview.CookieManager
import com.tencent.bugly.network.BuglyListenerFactory
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.GateWayUtil
import com.galvonex.web.view.SampleWebView

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 轻量级静态资源缓存管理器 - 单线程下载版
 * 专为小文件静态资源设计，提供简单的缓存功能
 **/

class LightStaticCacheManager(
    private val path: String, // 缓存子路径
    private val bufferSize: Int = 8192 // 下载缓冲区大小
) {
    /**
     * Set lazily, either by downloadFile (which creates the folder) or by getCachedFile and
     * touchCachedFile (only if it already exists); once non-null it is kept for the manager's
     * lifetime.
     */
    private var cacheDir: File? = null

    /**
     * Middle path segment, so files go to <app cacheDir>/online/<path>, the same folder the OkHttp
     * disk cache below is rooted in.
     */
    private val cacheCategory = "online"

    /**
     * Caller headers are set first with header(), so a Cookie from the WebView store replaces any
     * Cookie they carry; the two addHeader calls append, so an Accept already present in headers
     * ends up with both values.
     */
    private fun buildRequest(url: String, headers: Map<String, String>?): Request {
        val builder = Request.Builder().url(url)
        headers?.forEach { builder.header(it.key, it.value) }
        // cookies 头：从 CookieManager 获取
        val cookies = if (SampleWebView.isOppoCore) {
            CookieManager.getInstance().getCookie(url)
        } else {
            android.webkit.CookieManager.getInstance().getCookie(url)
        }
        if (!cookies.isNullOrEmpty()) {
            builder.header("Cookie", cookies)
        }
        builder.addHeader("Accept", "*/*")
        builder.addHeader("Accept-Charset", "UTF-8")
        return builder.build()
    }

    /**
     * One client per manager, with an OkHttp disk cache of 100 * 1024 * 1024 = 104,857,600 bytes;
     * LoggingInterceptor is added as an application interceptor.
     */
    private val httpClient = OkHttpClient.Builder()
        .eventListenerFactory(BuglyListenerFactory.getInstance())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .cache(
            okhttp3.Cache(
                File(com.galvonex.core.YzjFoundationEnv.getApplication().cacheDir, "online/$path"),
                100 * 1024 * 1024L
            )
        )
        .addInterceptor(LoggingInterceptor())
        .build()

    /**
     * 创建缓存目录
     */
    private fun createCacheDir(): File? {
        // Returns null when no Application is available; otherwise builds <cacheDir>/online/<path>
        // and creates any missing parents with mkdirs.
        val baseDir = getCacheBaseDir()
        if (baseDir.isNullOrEmpty()) return null
        // The path on the right still names the constructor property, because the new local only
        // shadows it after its own declaration.
        val path = baseDir + "/" + cacheCategory + "/" + path
        return File(path).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * 获取现有缓存目录，仅返回已存在的目录，否则返回 null
     */
    private fun getExistingCacheDir(): File? {
        // Same location as createCacheDir but never creates it, so a lookup before any download
        // returns null instead of making an empty folder.
        val baseDir = getCacheBaseDir()
        if (baseDir.isNullOrEmpty()) return null
        val path = baseDir + "/" + cacheCategory + "/" + path
        val dir = File(path)
        return if (dir.exists()) dir else null
    }

    /**
     * 获取 URL 路径中的文件扩展名，解析失败或无扩展名时返回空字符串
     */
    private fun getFileExtension(url: String): String {
        return try {
            val path = java.net.URL(url).path
            val lastDotIndex = path.lastIndexOf('.')
            if (lastDotIndex != -1 && lastDotIndex < path.length - 1) {
                path.substring(lastDotIndex + 1)
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * 本地缓存时间
     */
    private fun isExpired(file: File): Boolean {
        // 7 days is 604,800,000 ms, and a file counts as stale only once strictly more than that
        // has passed since lastModified, which updateAccessTime resets.
        val maxAge = 7 * 24 * 60 * 60 * 1000L // 7天
        return System.currentTimeMillis() - file.lastModified() > maxAge
    }

    /**
     * 检查文件类型是否支持
     * 只允许下载 OnlineFileType 中定义的文件类型
     */
    private fun isSupportedFileType(url: String): Boolean {
        // Case is folded, so x.PNG matches png, while an empty extension matches no constant and
        // is refused.
        val extension = getFileExtension(url).lowercase()

        // 检查是否在支持的文件类型列表中
        return OnlineFileType.values().any { it.name == extension }
    }

    /**
     * 获取缓存基础目录
     * 使用 YzjFoundationEnv 获取 Application
     */
    fun getCacheBaseDir(): String? {
        // Null when the Application is unavailable, which makes both directory helpers return
        // null.
        val context = com.galvonex.core.YzjFoundationEnv.getApplication() ?: return null
        return context.cacheDir.absolutePath
    }

    /**
     * 保存文件到本地
     * @param file 目标文件
     * @param response HTTP响应对象
     */
    private fun saveToFile(file: File, response: Response) {
        // The name carries the thread id, e.g. a_rangePart57.tmp, so downloads of one URL on
        // different threads write to separate temp files; clearOldCache finds leftovers by this
        // _rangePart and .tmp pattern.
        val tempFile = File(file.parent, "${file.name}_rangePart${Thread.currentThread().id}.tmp")

        try {
            // 检查文件类型
            val url = response.request.url.toString()
            // This return comes before the temp file is opened, so nothing is written to disk for
            // refused types.
            if (!isSupportedFileType(url)) {
                YZJLog.warn("LightStaticCacheManager", "Unsupported file type, skipping cache: $url")
                return
            }

            // 检查压缩响应，不接受压缩文件
            val encoding =
                response.header("Content-Encoding", "")?.lowercase()
            // A missing header defaults to empty and passes, and identity passes; any other
            // coding, such as gzip, is refused so that encoded bytes are not stored as the
            // resource.
            if (encoding != null && encoding.isNotEmpty() && encoding != "identity") {
                YZJLog.warn("LightStaticCacheManager", "Unexpected compression received: $encoding")
                // 如果收到意外压缩，跳过缓存
                return
            }

            // 确保父目录存在
            file.parentFile?.mkdirs()

            // 从响应头获取内容长度
            val contentLength = response.header("Content-Length")?.toLongOrNull() ?: -1
            // Content-Length is only logged, in whole KB by integer division (1536 bytes gives
            // 1KB); the copy loop below does not depend on it.
            if (contentLength > 0) {
                val fileSizeKB = contentLength / 1024
                YZJLog.debug("LightStaticCacheManager", "File size: ${fileSizeKB}KB")
            }

            // 使用流式写入，减少内存占用
            var totalBytes = 0L
            FileOutputStream(tempFile).use { output ->
                response.body?.byteStream()?.use { input ->
                    val buffer = ByteArray(bufferSize)
                    var bytesRead: Int
                    // Copies up to bufferSize bytes per read, so memory use stays at one buffer
                    // whatever the file size.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalBytes += bytesRead
                    }
                    YZJLog.debug(
                        "LightStaticCacheManager",
                        "Total downloaded: ${totalBytes / 1024}KB for ${file.name}"
                    )
                }
            }

            // 重命名临时文件为正式文件
            if (tempFile.renameTo(file)) {
                YZJLog.debug(
                    "LightStaticCacheManager",
                    "File saved successfully: ${file.absolutePath}"
                )
            } else {
                // A failed rename leaves the temp file on disk until clearOldCache removes it by
                // its name pattern.
                YZJLog.error("LightStaticCacheManager", "Failed to rename temp file")
            }

        } catch (e: Exception) {
            // Any read or write failure, including one from a cancelled call, deletes the partial
            // temp file and rethrows, so downloadFile's catch logs it.
            YZJLog.error("LightStaticCacheManager", "Save file error: $e")
            try {
                tempFile.delete()
            } catch (deleteError: Exception) {
                YZJLog.error("LightStaticCacheManager", "Failed to delete temp file: $deleteError")
            }
            throw e
        }
    }

    /**
     * 更新文件访问时间
     * @param file 要更新的文件
     */
    private fun updateAccessTime(file: File) {
        try {
            // lastModified doubles as the access time, so this also restarts the seven-day expiry
            // used by isExpired and clearOldCache.
            file.setLastModified(System.currentTimeMillis())
        } catch (e: Exception) {
            YZJLog.error("LightStaticCacheManager", "Failed to update access time: $e")
        }
    }

    /**
     * 下载文件到本地缓存
     * @param url 资源地址
     * @param authHeaders 可选的鉴权头
     * @param force 是否强制覆盖已存在的文件（默认 false）
     */
    fun downloadFile(url: String, authHeaders: Map<String, String>? = null, force: Boolean = false) {
        // The directory is resolved on the calling thread before the coroutine starts and is
        // created if it is missing.
        if (cacheDir == null)
            cacheDir = createCacheDir()
        // 使用协程 Dispatchers.IO
        CoroutineScope(Dispatchers.IO).launch {
            // Declared outside try so that finally can close it on every path, including the early
            // return where it is still null.
            var response: Response? = null
            try {
                val fileName = java.net.URLEncoder.encode(url, "UTF-8")
                val file = File(cacheDir, fileName)

                // Fresh files are skipped unless force is set; an expired file is downloaded again
                // and replaced by the rename in saveToFile.
                if (!force && file.exists() && !isExpired(file)) {
                    YZJLog.debug("LightStaticCacheManager", "File already exists: $url")
                    return@launch
                }

                // The caller's auth headers are passed as a copy made by toMutableMap, not as the
                // caller's own map.
                val headers = GateWayUtil.buildHeaders(
                    YzjFoundationEnv.getApplication(),
                    authHeaders?.toMutableMap(),
                    url,
                    // The shared static cache serves every light app, so no one app is named.
                    null, null
                )

                val request = buildRequest(url, headers)


                // 单线程下载 - 适合小文件
                YZJLog.debug("LightStaticCacheManager", "Single-thread download (small file): $url")
                // Blocking execute runs on the IO dispatcher; a non-successful response skips
                // saveToFile and only has its status code logged.
                response = httpClient.newCall(request).execute()

                if (response.isSuccessful) {
                    saveToFile(file, response)
                }

                if (response.isSuccessful) {
                    YZJLog.debug("LightStaticCacheManager", "Download completed: $url")
                } else {
                    YZJLog.error(
                        "LightStaticCacheManager",
                        "Download failed: $url, status: ${response.code}"
                    )
                }
            } catch (e: Exception) {
                // Network errors, calls cancelled through cancelAll, and exceptions rethrown by
                // saveToFile all end here and are only logged; the caller gets no result.
                YZJLog.error("LightStaticCacheManager", "Download error: $url, error: $e")
            } finally {
                try {
                    response?.close()
                } catch (e: Exception) {
                    YZJLog.error("LightStaticCacheManager", "Error closing response: $e")
                }
            }
        }
    }

    /**
     * 获取缓存文件
     * @param url 资源地址
     * @return 缓存文件，如果不存在或过期则返回null
     */
    fun getCachedFile(url: String): File? {
        // Uses getExistingCacheDir, so reading never creates the folder, and a null result is
        // tried again on the next call.
        if (cacheDir == null)
            cacheDir = getExistingCacheDir()
        if (cacheDir == null) return null
        if (!cacheDir!!.exists()) return null
        val fileName = java.net.URLEncoder.encode(url, "UTF-8")
        val file = File(cacheDir, fileName)
        // A hit refreshes lastModified, so an entry read at least once a week never expires; a
        // stale file is ignored here, not deleted.
        return if (file.exists() && !isExpired(file)) {
            // 更新访问时间
            updateAccessTime(file)
            file
        } else null
    }

    /**
     * 只更新文件访问时间
     * @param url 资源地址
     */
    fun touchCachedFile(url: String) {
        // Unlike getCachedFile, this neither checks expiry nor returns the file, so touching an
        // entry already past seven days makes it fresh again.
        if (cacheDir == null)
            cacheDir = getExistingCacheDir()
        val fileName = java.net.URLEncoder.encode(url, "UTF-8")
        val file = File(cacheDir, fileName)
        if (file.exists()) {
            updateAccessTime(file)
        }
    }

    /**
     * 清除过期的缓存文件和残留的临时文件
     * 使用 OCDDispatchers.ioDispatcher
     */
    fun clearOldCache() {
        // Fire-and-forget like the downloads, but on OCDDispatchers.ioDispatcher rather than
        // Dispatchers.IO; only the top level of the folder is scanned.
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            val currentTime = System.currentTimeMillis()
            (cacheDir ?: getExistingCacheDir())?.listFiles()?.let { files ->
                for (file in files) {
                    if (file.exists()) {
                        // Matches the name built in saveToFile, so every temp file is removed
                        // whatever its age.
                        val isTempFile =
                            file.name.contains("_rangePart") && file.name.endsWith(".tmp")
                        // Same seven-day window as isExpired, computed in Int arithmetic
                        // (604,800,000 fits in an Int) and widened for the Long comparison.
                        val isExpired = currentTime - file.lastModified() > 7 * 24 * 60 * 60 * 1000 // 7天
                        if (isTempFile || isExpired) {
                            try {
                                file.delete()
                                YZJLog.debug(
                                    "LightStaticCacheManager",
                                    "Deleted file: ${file.name} (expired/temp)"
                                )
                            } catch (e: Exception) {
                                YZJLog.error(
                                    "LightStaticCacheManager",
                                    "Failed to delete file: ${file.name}, error: $e"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the downloads that are queued or running; files already saved stay.
     */
    fun cancelAll() {
        httpClient.dispatcher.cancelAll()
    }

    /**
     * 清理所有资源
     * 在不再使用缓存管理器时调用，释放OkHttp相关资源
     */
    fun release() {
        // Shuts down the dispatcher's executor, evicts pooled connections, then closes the disk
        // cache; the first step that throws skips the rest, and the error is only logged.
        try {
            // 关闭 HTTP 客户端的线程池
            httpClient.dispatcher.executorService.shutdown()

            // 清理连接池
            httpClient.connectionPool.evictAll()

            // 关闭磁盘缓存
            httpClient.cache?.close()

            YZJLog.debug("LightStaticCacheManager", "Resources cleaned up successfully")
        } catch (e: Exception) {
            YZJLog.error("LightStaticCacheManager", "Error during cleanup: $e")
        }
    }

    /*清空缓存目录下面的全部的文件*/
    fun clearStaticCache() {
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            // This local shadows the field for the rest of the coroutine.
            val cacheDir = cacheDir ?: getExistingCacheDir()
            try {
                if (cacheDir != null && cacheDir.exists()) {
                    cacheDir.listFiles()?.let { files ->
                        for (file in files) {
                            // Only plain files are removed; subfolders and their contents stay.
                            if (file.isFile) {
                                try {
                                    file.delete()
                                    YZJLog.debug(
                                        "LightStaticCacheManager",
                                        "Deleted file: ${file.name}"
                                    )
                                } catch (e: Exception) {
                                    YZJLog.error(
                                        "LightStaticCacheManager",
                                        "Failed to delete file: ${file.name}, error: $e"
                                    )
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                YZJLog.error("LightStaticCacheManager", "clearStaticCache error: $e")
            }
        }
    }
}
