/*
 * Keeps a downloaded copy of qing.js in a cache directory, with a JSON version file beside it that
 * records the ETag, size, response headers and last check time. initOnAppStart, onAppForeground
 * and ensureLocalCacheAsync all go through syncQingJsIfNeeded. It skips, does a full download, or
 * sends an ETag-conditional request at most once every 12 hours, and an AtomicBoolean lets only
 * one sync run at a time. downloadOrUpdateQingJs queues an OkHttp call. A 200 body is streamed to
 * a temp file on the shared coroutine scope, checked, renamed over the cached file and recorded as
 * new version info, while 304, errors and failures only stamp the check time. versionInfo in
 * memory is mirrored to the version file by saveVersionInfo, and appContext should be set through
 * init before openBundledQingJs is called without a context.
 */
package com.galvonex.web.qingjs

import android.content.Context
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.util.UrlUtils
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.utils.OkHttpUtil
import com.galvonex.utils.YZJFileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Qing.js 缓存管理器（单例）
 *
 * 职责：
 * 1. 管理本地缓存的qing.js文件（public/js/qing/latest/qing.js）
 * 2. 应用启动时检查并自动下载qing.js
 * 3. 应用回到前台时检查qing.js更新（基于ETag，12小时最多检查一次）
 * 4. 管理版本信息（通过ETag记录）
 *
 * 设计原则：
 * - 用户无感知：所有操作在后台自动完成
 * - 容错机制：下载失败不影响主功能
 */
class QingJsCacheManager private constructor() {

    companion object {
        private const val TAG = "QingJsCacheManager"
        /**
         * Reassigned on every download attempt and read back when the version info is built after
         * a 200, so the stored url is the one that was requested.
         */
        private var qingJsUrl = ""
        private const val VERSION_FILE_NAME = "qing_js_version.json"
        private const val QING_JS_FILE_NAME = "qing.js"

        private const val PREF_KEY_INTERCEPT_ENABLED = "qing_js_intercept_enabled"

        @Volatile
        private var INSTANCE: QingJsCacheManager? = null

        fun get(): QingJsCacheManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: QingJsCacheManager().also { INSTANCE = it }
            }
        }

        /**
         * SupervisorJob keeps one failed child from cancelling the scope. The scope runs startup
         * work and writes 200 bodies to disk off the OkHttp callback thread.
         */
        private val scope: CoroutineScope = CoroutineScope(OCDDispatchers.defaultDispatcher + SupervisorJob())
    }

    private val cacheDir: File by lazy { File(YZJFileUtils.getQingjsPath()) }
    var versionInfo: QingJsVersionInfo? = null
        private set
    /**
     * Falls back to 0 when no version info is loaded, so the 12-hour test in shouldCheckForUpdate
     * passes on the first check.
     */
    private val lastCheckTime: Long
        get() = versionInfo?.lastCheckTime ?: 0L
    /**
     * Set by the compareAndSet in syncQingJsIfNeeded and cleared by each UpdateCheckCallback
     * method or by the start-failure catch.
     */
    private val syncing = AtomicBoolean(false)

    private var appContext: Context? = null


    /**
     * 是否启用qing.js拦截请求
     */
    val isInterceptEnabled: Boolean
        get() = AppPrefs.getInstance().getBooleanOrDefault(PREF_KEY_INTERCEPT_ENABLED, true)

    /**
     * 设置是否启用qing.js拦截请求
     */
    fun setInterceptEnabled(enabled: Boolean) {
        // Stored in AppPrefs; isInterceptEnabled reads true when this key has never been written.
        AppPrefs.getInstance().putBoolean(PREF_KEY_INTERCEPT_ENABLED, enabled)
        YZJLog.debug(TAG, "Qing.js intercept enabled: $enabled")
    }

    /**
     * 获取本地缓存的qing.js文件
     *
     * @return File? 如果文件存在返回File对象，否则返回null
     */
    fun getLocalQingJsFile(): File? {
        val file = File(cacheDir, QING_JS_FILE_NAME)
        // Only existence and readability are checked here; hasValidLocalCache adds the size rule
        // from isValidCacheFile.
        return if (file.exists() && file.canRead()) {
            file
        } else {
            null
        }
    }

    /**
     * 应用启动初始化（在Application.onCreate中调用）
     * 放在后台线程进行，不阻塞主线程
     * 检查本地qing.js是否存在：
     * - 如果不存在，下载并保存
     * - 如果存在，延迟5秒后按需检查更新
     */
    fun initOnAppStart(context: Context) {
        // Runs synchronously so appContext is set before the background coroutine or any
        // openBundledQingJs call needs it.
        init(context)

        scope.launch {
            try {
                // Until this finishes on the scope, versionInfo stays null, so lastCheckTime reads
                // 0 for any foreground call made in the meantime.
                loadVersionInfo()

                if (!hasValidLocalCache()) {
                    YZJLog.debug(TAG, "App start: Local qing.js not found, downloading...")
                    // A missing cache is downloaded right away, and the coroutine ends without the
                    // delayed update check.
                    syncQingJsIfNeeded(reason = "initOnAppStart-missing")
                    return@launch
                }

                // 本地已存在时，不立即请求更新，延迟后再按需检查。
                delay(5.seconds)
            } catch (e: Exception) {
                // An exception in the load or first-sync step ends the coroutine, so the delayed
                // update check below is skipped.
                YZJLog.errorWithThrowable(TAG, "initOnAppStart failed: ${e.message}", e)
                return@launch
            }

            try {
                YZJLog.debug(TAG, "App start: Local qing.js exists, try update check if needed...")
                // The 12-hour throttle still applies inside syncQingJsIfNeeded, so this call may
                // return without a request.
                syncQingJsIfNeeded(reason = "initOnAppStart-update", allowUpdateCheck = true)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "initOnAppStart failed: ${e.message}", e)
            }
        }
    }

    /**
     * 应用回到前台时调用
     * 检查本地qing.js是否存在以及距上次检查是否超过12小时
     * 如果本地缺失则下载，超过12小时则检查更新
     */
    fun onAppForeground() {
        if (!hasValidLocalCache()) {
            // Loads version info only when nothing is in memory, so an ETag or check time saved by
            // an earlier run is not lost.
            if (versionInfo == null) {
                loadVersionInfo()
            }
            YZJLog.debug(TAG, "Foreground: Local qing.js missing, downloading...")
            syncQingJsIfNeeded(reason = "foreground-missing")
            return
        }

        // Returns early with its own log, before syncQingJsIfNeeded runs the same 12-hour test
        // again.
        if (!shouldCheckForUpdate()) {
            YZJLog.debug(TAG, "Foreground: Checked within 12 hours, skip update check")
            return
        }

        YZJLog.debug(TAG, "Foreground: Not checked for more than 12 hours, checking update...")
        syncQingJsIfNeeded(reason = "foreground-update", allowUpdateCheck = true)
    }

    /**
     * 检查本地缓存是否存在，如果不存在则异步下载并保存到本地。
     */
    fun ensureLocalCacheAsync() {
        // allowUpdateCheck stays false, so when a valid cache exists this returns without a
        // request.
        syncQingJsIfNeeded(reason = "ensureLocalCacheAsync")
    }

    /**
     * 读取assets中内置的qing.js文件
     *
     * @return InputStream? 如果文件存在返回InputStream，否则返回null
     */
    @JvmOverloads
    fun openBundledQingJs(context: Context? = null): InputStream? {
        // Prefers the passed context's application context and falls back to the one stored by
        // init.
        val ctx = resolveApplicationContext(context) ?: run {
            YZJLog.warn(TAG, "context is null, cannot open bundled qing.js")
            return null
        }
        return try {
            // The caller owns the returned stream and must close it.
            ctx.assets.open("js/js/xuntong/qing.js")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "Failed to open bundled qing.js: ${e.message}", e)
            null
        }
    }

    /**
     * 检查是否有有效的本地缓存
     */
    fun hasValidLocalCache(): Boolean {
        // A file that is missing or unreadable gives false before the size check.
        val qingJsFile = getLocalQingJsFile() ?: return false
        return isValidCacheFile(qingJsFile)
    }

    /**
     * 是否需要检查更新（12小时检查一次）
     */
    fun shouldCheckForUpdate(): Boolean {
        val now = System.currentTimeMillis()
        // 12 h is 43,200,000 ms. With the last check at T, a call at T+11h returns false and a
        // call at T+13h returns true. If the clock moves back, the difference is negative and also
        // returns false.
        val hours12InMillis = 12 * 60 * 60 * 1000L

        return if (now - lastCheckTime < hours12InMillis) {
            YZJLog.debug(TAG, "Checked within 12 hours, skip update check")
            false
        } else {
            YZJLog.debug(TAG, "Not checked for more than 12 hours, need to check update")
            true
        }
    }

    private fun syncQingJsIfNeeded(reason: String, allowUpdateCheck: Boolean = false) {
        // A cheap early exit before file checks; the compareAndSet below covers two callers
        // passing this test together.
        if (syncing.get()) {
            YZJLog.debug(TAG, "sync skip ($reason): already in progress")
            return
        }

        // A missing cache always leads to a download. With a valid cache, a request is made only
        // when allowUpdateCheck is true and more than 12 hours have passed.
        val localMissing = !hasValidLocalCache()
        if (!localMissing) {
            if (!allowUpdateCheck) {
                return
            }
            if (!shouldCheckForUpdate()) {
                YZJLog.debug(TAG, "sync skip ($reason): checked within 12 hours")
                return
            }
        }

        // Only the caller that flips false to true goes on, so concurrent triggers cannot start
        // two downloads.
        if (!syncing.compareAndSet(false, true)) {
            YZJLog.debug(TAG, "sync skip ($reason): already in progress")
            return
        }

        YZJLog.debug(
            TAG,
            "sync start ($reason): localMissing=$localMissing, forceFullDownload=$localMissing"
        )

        try {
            // The callbacks may run on the OkHttp thread or on a scope coroutine, and each path
            // clears syncing so later syncs can start.
            downloadOrUpdateQingJs(
                object : UpdateCheckCallback {
                    override fun onNotModified() {
                        YZJLog.debug(TAG, "sync not modified ($reason)")
                        updateLastCheckTime()
                        syncing.set(false)
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        YZJLog.debug(TAG, "sync error ($reason): $code, $errorMsg")
                        // Errors also stamp the check time, so an existing cache waits another 12
                        // hours before retrying. A missing cache is not throttled this way,
                        // because localMissing ignores the time.
                        updateLastCheckTime()
                        syncing.set(false)
                    }

                    override fun onFailure(errorMsg: String) {
                        YZJLog.error(TAG, "sync failure ($reason): $errorMsg")
                        updateLastCheckTime()
                        syncing.set(false)
                    }

                    override fun onSuccess() {
                        YZJLog.debug(TAG, "sync success ($reason)")
                        // No stamp here, because the 200 path already set lastCheckTime in the
                        // saved version info and in updateLastCheckTime.
                        syncing.set(false)
                    }
                },
                forceFullDownload = localMissing
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "sync start failed ($reason): ${e.message}", e)
            // Releases the flag when starting the request throws, so a later trigger can try
            // again.
            syncing.set(false)
        }
    }

    /**
     * 更新最后检查时间（保存到版本信息的lastCheckTime字段）
     */
    private fun updateLastCheckTime() {
        val now = System.currentTimeMillis()
        // 从内存缓存的版本信息中更新时间。
        val updatedInfo = versionInfo ?: QingJsVersionInfo()
        updatedInfo.apply {
            lastCheckTime = now
        }
        versionInfo = updatedInfo

        saveVersionInfo(updatedInfo)
        YZJLog.debug(TAG, "Updated last check time: $now")
    }

    /**
     * 保存新版本信息
     */
    private fun saveNewVersionInfo(newInfo: QingJsVersionInfo) {
        saveVersionInfo(newInfo)
    }

    /**
     * 下载或更新qing.js（有本地缓存时基于ETag做条件请求）
     */
    private fun downloadOrUpdateQingJs(
        callback: UpdateCheckCallback?,
        forceFullDownload: Boolean = false
    ) {
        try {
            // The URL is rebuilt from the current default server on every attempt.
            qingJsUrl = UrlUtils.getDefaultServerUrl("public/js/qing/latest/qing.js")
            YZJLog.debug(TAG, "downloadOrUpdateQingJs qingJsUrl : $qingJsUrl, forceFullDownload=$forceFullDownload")

            if (!NetworkUtils.isNetworkAvailable()) {
                // Reported as a failure, so the sync callback stamps the check time and clears the
                // flag.
                callback?.onFailure("网络不可用")
                return
            }

            // 本地缺失或强制全量下载时不带旧ETag，避免服务端返回304而拿不到qing.js。
            val etag = versionInfo?.etag
            // Example: with a valid cache, etag "abc" and no forcing, the request carries
            // If-None-Match: abc. With the file missing, the same etag is left off so the server
            // must send the body.
            val useConditionalRequest =
                !forceFullDownload && hasValidLocalCache() && !TextUtils.isEmpty(etag)
            val okHttpClient = OkHttpUtil.getDefaultClient()

            // 构建请求
            val requestBuilder = Request.Builder()
                .url(qingJsUrl)
                .get()

            if (useConditionalRequest) {
                // Not null here, because useConditionalRequest is true only when etag is
                // non-empty.
                requestBuilder.header("If-None-Match", etag!!)
                YZJLog.debug(TAG, "Request with ETag: $etag")
            } else {
                YZJLog.debug(
                    TAG,
                    "Full download without ETag, forceFullDownload=$forceFullDownload, hasValidLocalCache=${hasValidLocalCache()}, hasETag=${!TextUtils.isEmpty(etag)}"
                )
            }

            val call = okHttpClient.newCall(requestBuilder.build())
            // Queued through the Firebase Performance wrapper, so both callbacks below run on
            // OkHttp's threads, not the caller's.
            FirebasePerfOkHttpClient.enqueue(call, object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    YZJLog.errorWithThrowable(TAG, "Request failed: ${e.message}", e)
                    callback?.onFailure(e.message ?: "Unknown error")
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        when (response.code) {
                            200 -> {
                                // 成功：文件已更新
                                YZJLog.debug(TAG, "Response HTTP 200, saving file")
                                // The response stays open until saveFileFromResponseBody closes it
                                // in its finally block.
                                val responseBody = response.body
                                if (responseBody != null) {
                                    // 在异步scope中保存文件，避免阻塞网络回调线程
                                    scope.launch {
                                        try {
                                            val qingJsFile = saveFileFromResponseBody(response, responseBody)
                                            if (qingJsFile != null) {
                                                updateLastCheckTime()
                                                callback?.onSuccess()
                                            } else {
                                                callback?.onFailure("文件保存失败")
                                            }
                                        } catch (e: Exception) {
                                            YZJLog.errorWithThrowable(
                                                TAG,
                                                "Failed to save file: ${e.message}",
                                                e
                                            )
                                            callback?.onFailure(e.message ?: "Failed to save file")
                                        }
                                    }
                                } else {
                                    response.close()
                                    callback?.onFailure("响应体为空")
                                }
                            }
                            304 -> {
                                response.close()
                                // The cache can vanish between sending and answering. An unforced
                                // request retries once with forceFullDownload, and a forced one
                                // gives up so it cannot loop.
                                if (!hasValidLocalCache()) {
                                    if (forceFullDownload) {
                                        YZJLog.error(TAG, "HTTP 304 after force full download, unexpected")
                                        callback?.onFailure("HTTP 304 without local cache")
                                    } else {
                                        YZJLog.warn(TAG, "HTTP 304 but local file missing, force full download")
                                        downloadOrUpdateQingJs(callback, forceFullDownload = true)
                                    }
                                } else {
                                    YZJLog.debug(TAG, "Response HTTP 304, no need to update")
                                    callback?.onNotModified()
                                }
                            }
                            else -> {
                                // Every other status reports onError with that code, e.g. 404
                                // gives onError(404, "HTTP 404").
                                YZJLog.debug(TAG, "Response error, status code: ${response.code}")
                                response.close()
                                callback?.onError(response.code, "HTTP ${response.code}")
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(TAG, "Response processing error: ${e.message}", e)
                        try {
                            // Closing may itself throw, and that is ignored so the failure is
                            // still reported.
                            response.close()
                        } catch (_: Exception) {
                        }
                        callback?.onFailure(e.message ?: "Unknown error")
                    }
                }
            })

        } catch (e: Exception) {
            // Catches exceptions from building or queuing the request and reports them as
            // onFailure.
            YZJLog.errorWithThrowable(TAG, "downloadOrUpdateQingJs failed: ${e.message}", e)
            callback?.onFailure(e.message ?: "Unknown error")
        }
    }


    /**
     * 确保缓存目录存在
     */
    private fun ensureCacheDir(): Boolean {
        return try {
            if (cacheDir.exists()) {
                true
            } else if (cacheDir.mkdirs() || cacheDir.exists()) {
                true
            } else {
                YZJLog.error(TAG, "ensureCacheDir failed: ${cacheDir.absolutePath}")
                false
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "ensureCacheDir error: ${e.message}", e)
            false
        }
    }

    /**
     * 加载保存在磁盘中的缓存版本信息，文件不存在或读取失败时为null。
     */
    private fun loadVersionInfo() {
        val file = File(cacheDir, VERSION_FILE_NAME)
        // With no version file there is no ETag, so the next request is always a full download.
        if (!file.exists()) {
            versionInfo = null
            return
        }
        try {
            val json = file.readText()
            // Empty text leaves the previous versionInfo in place; only a thrown exception clears
            // it.
            if (!TextUtils.isEmpty(json)) {
                versionInfo = GsonUtils.fromJson(json, QingJsVersionInfo::class.java)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "loadVersionInfo failed: ${e.message}", e)
            versionInfo = null
        }
    }

    /**
     * 将Applicationcontext记录供后续构建入口调用。
     */
    fun init(context: Context) {
        // Stores the application context, not the passed one, so a short-lived screen is not held.
        appContext = context.applicationContext
    }

    /**
     * 第一次调用的context可能来自临时页面，此处转换为Application避免泄漏。
     */
    private fun resolveApplicationContext(context: Context?): Context? {
        // A passed context wins for this call, but only the first one is stored, and only when
        // init has not set one.
        val provided = context?.applicationContext
        if (provided != null) {
            if (appContext == null) {
                appContext = provided
            }
            return provided
        }
        return appContext
    }

    /**
     * 保存ResponseBody到文件
     *
     * 关键点：
     * - 从response中提取ETag，供后续请求使用
     * - 更新版本信息
     * - 确保responseBody流被完全读取和关闭，防止内存泄漏
     */
    private fun saveFileFromResponseBody(response: Response, responseBody: ResponseBody): File? {
        // The body is closed before returning null, so the connection is released even though
        // nothing is read.
        if (!ensureCacheDir()) {
            YZJLog.error(TAG, "saveFileFromResponseBody aborted: cache dir unavailable")
            try {
                responseBody.close()
            } catch (_: Exception) {
            }
            try {
                response.close()
            } catch (_: Exception) {
            }
            return null
        }
        // The temp file sits in the same directory as the target, so the rename below stays in one
        // directory. A leftover from an earlier attempt is removed first.
        val tempFile = File(cacheDir, "$QING_JS_FILE_NAME.tmp")
        if (tempFile.exists()) {
            tempFile.delete()
        }

        val inputStream: InputStream = responseBody.byteStream()
        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(tempFile)
            val buffer = ByteArray(8192)
            var bytesRead: Int

            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fileOutputStream.write(buffer, 0, bytesRead)
            }

            fileOutputStream.flush()

            // 获取ETag（优先大写E，兼容小写e）
            val etag = response.header("ETag") ?: response.header("Etag")

            // 序列化 resHead
            val headers: Headers = response.headers
            // Headers.get returns the last value for a repeated name, so only one value per name
            // is kept in resHead.
            val headersMap = linkedMapOf<String, String>().apply {
                for (name in headers.names()) {
                    put(name, headers[name] ?: "")
                }
            }
            val resHead = GsonUtils.toJson(headersMap)

            // A body of 1024 bytes or fewer is dropped, and the existing cached file stays
            // untouched.
            if (!isValidCacheFile(tempFile)) {
                YZJLog.error(TAG, "File validation failed: file size invalid")
                tempFile.delete()
                return null
            }

            val qingJsFile = File(cacheDir, QING_JS_FILE_NAME)
            // Between this delete and the rename, no cached file exists and hasValidLocalCache
            // returns false.
            if (qingJsFile.exists()) {
                qingJsFile.delete()
            }

            if (!tempFile.renameTo(qingJsFile)) {
                YZJLog.error(TAG, "File rename failed")
                tempFile.delete()
                return null
            }

            // 保存新的版本信息（ETag包含在QingJsVersionInfo中）
            val newVersionInfo = QingJsVersionInfo().apply {
                url = qingJsUrl
                downloadTime = System.currentTimeMillis()
                fileSize = qingJsFile.length()
                this.etag = etag
                this.resHead = resHead
                lastCheckTime = System.currentTimeMillis()
            }
            saveNewVersionInfo(newVersionInfo)

            YZJLog.debug(TAG, "File saved successfully: ${qingJsFile.absolutePath}, ETag: $etag")
            return qingJsFile

        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "Error saving file: ${e.message}", e)
            tempFile.delete()
            return null
        } finally {
            // Each close is wrapped by itself, so one failing close does not skip the others.
            try {
                inputStream.close()
            } catch (_: Exception) {
            }
            try {
                fileOutputStream?.close()
            } catch (_: Exception) {
            }
            try {
                response.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 保存版本信息到文件
     */
    private fun saveVersionInfo(versionInfo: QingJsVersionInfo) {
        // Memory is updated before the directory check and the write, so versionInfo changes even
        // when saving to disk fails.
        this.versionInfo = versionInfo
        if (!ensureCacheDir()) {
            YZJLog.error(TAG, "saveVersionInfo skipped: cache dir unavailable")
            return
        }
        val file = File(cacheDir, VERSION_FILE_NAME)
        try {
            val json = GsonUtils.toJson(versionInfo)
            file.writeText(json)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "saveVersionInfo failed: ${e.message}", e)
        }
    }

    /**
     * 简单校验缓存文件是否可用。
     * 当前仅校验文件存在、可读且大小超过1KB。
     */
    fun isValidCacheFile(file: File): Boolean {
        // Sizes: 0 bytes warns and returns false, 1 to 1024 bytes returns false without a log, and
        // 1025 bytes or more returns true.
        return when {
            !file.exists() -> false
            !file.canRead() -> false
            file.length() == 0L -> {
                YZJLog.warn(TAG, "File is empty: ${file.absolutePath}")
                false
            }
            file.length() > 1024L -> true
            else -> false
        }
    }

    /**
     * 更新检查回调接口
     */
    private interface UpdateCheckCallback {
        /**
         * Exactly one method is called per attempt. Each implementation in syncQingJsIfNeeded
         * clears syncing, and all but onSuccess stamp the check time.
         */
        fun onNotModified()
        fun onError(code: Int, errorMsg: String)
        fun onFailure(errorMsg: String)
        fun onSuccess()
    }
}
