/*
 * Configures a resumable range download. The constructor turns on resume and long timeouts.
 * getFilePath points the base DownloadRangeRequest at tempPath, while getTargetPath reports
 * targetPath. getHeaders merges caller headers with a gateway-built User-Agent. When response
 * headers arrive, parseHeader extracts a file name and total size, stores the size in
 * knownFileLength for getFileLength, and hands both to metaCallback.
 */
package com.galvonex.request.file

import android.content.Context
import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request
import com.galvonex.request.DownloadRangeRequest
import com.galvonex.utils.GateWayUtil
import com.galvonex.utils.MediaDispositionFormat
import java.io.File
import java.net.URLDecoder

class MtpDownloadRangeRequest(
    url: String, private val appContext: Context, private val lightAppId: String?, private val lightAppName: String?,
    private val extraHeaders: Map<String, String>, private val targetPath: String, private val tempPath: String,
    private var knownFileLength: Long, callback: DownloadRangeRequest.DownloadCallback, private val metaCallback: ((String?, Long) -> Unit)? = null
) : DownloadRangeRequest(url, callback) {

    companion object {
        private const val TAG = "MtpDownloadRangeRequest"
    }

    init {
        setTimeMaster(Request.TimeMaster.LONG)
        resumeDownloadEnabled = true
        // Used only for the creation log line.
        val tempLen = File(tempPath).let { if (it.exists()) it.length() else 0L }
        YZJLog.infoWithTag(
            TAG,
            "create url=$url target=$targetPath temp=$tempPath knownLen=$knownFileLength tempLen=$tempLen appId=$lightAppId"
        )
    }

    private fun headerValue(map: Map<String, String>, name: String): String? {
        // Tries the exact key first, then a case-insensitive scan, so "Content-Length" also
        // matches a "content-length" key.
        return map[name]
               ?: name.lowercase().let { lower ->
                   map.entries.firstOrNull { it.key.equals(lower, ignoreCase = true) }?.value
               }
    }

    /**
     * A negative known length is reported as 0, so -1 becomes 0.
     */
    override fun getFileLength(): Long = knownFileLength.coerceAtLeast(0L)

    override fun getFilePath(): String = tempPath

    override fun getHeaders(): MutableMap<String, String> {
        val resultHeaders = super.getHeaders()?.toMutableMap() ?: hashMapOf()
        for ((k, v) in extraHeaders) {
            // A caller's Range is skipped so the value from super is kept, and User-Agent is
            // rebuilt below.
            if (k.equals("Range", ignoreCase = true) || k.equals("User-Agent", ignoreCase = true)) continue
            resultHeaders[k] = v
        }
        // User-Agent 由 GateWayUtil 根据传入的 UA 及轻应用 appId/appName 生成
        val inputUa = extraHeaders.entries.firstOrNull { it.key.equals("User-Agent", ignoreCase = true) }?.value
        // Only the caller's non-empty UA is passed in. If GateWayUtil returns no UA or an empty
        // one, whatever super supplied stays in place.
        val glideHeaders = GateWayUtil.buildHeaders(appContext, hashMapOf<String, String>().apply {
            if (!inputUa.isNullOrEmpty()) put("User-Agent", inputUa)
        }, getUrl(), lightAppId, lightAppName)
        glideHeaders["User-Agent"]?.takeIf { it.isNotEmpty() }?.let { resultHeaders["User-Agent"] = it }
        YZJLog.infoWithTag(
            TAG,
            "headers resume=$resumeDownloadEnabled range=${resultHeaders["Range"]} hasUA=${!resultHeaders["User-Agent"].isNullOrEmpty()} extra=${extraHeaders.size}"
        )
        return resultHeaders
    }

    override fun getTargetPath(): String = targetPath

    /**
     * The open token is requested only for internal URLs.
     */
    override fun needOpenTokenInHeader(): Boolean = UrlUtils.isInternalUrl(getUrl())
    override fun needPayload(): Boolean = false

    override fun needUseAgentInHeader(): Boolean = true

    override fun parseHeader(headers: Map<String, String>, responseInfo: DownloadResponseInfo) {
        // The disposition is URL-decoded first. If decoding throws, for example on a stray "%",
        // the raw value is parsed instead.
        val fileName: String? = headerValue(headers, "Content-Disposition")?.takeIf { !TextUtils.isEmpty(it) }?.let { disposition ->
            try { MediaDispositionFormat.getFilename(URLDecoder.decode(disposition, "UTF-8")) }
            catch (_: Exception) { MediaDispositionFormat.getFilename(disposition) }
        }
        // 206 用 Content-Range 取总大小；200 用 Content-Length（此时即总大小）。取不到则保持已知值。
        val total = responseInfo.contentRangeTotal?.takeIf { it > 0 }
            ?: (if (!responseInfo.isPartialContent) headerValue(headers, "Content-Length")?.toLongOrNull()?.takeIf { it > 0 } else null)
            ?: 0L
        // For a 206 with "bytes 100-199/1000" the total is 1000, and for a 200 with Content-Length
        // 1000 it is 1000. A 206 without a range total gives 0 and keeps the known length, because
        // its Content-Length covers only the part.
        if (total > 0) knownFileLength = total
        YZJLog.infoWithTag(
            TAG,
            "parseHeader partial=${responseInfo.isPartialContent} name=$fileName size=$total known=$knownFileLength"
        )
        // Fires when either a name or a size was found. A missing name arrives as null and a
        // missing size as 0.
        if (!fileName.isNullOrBlank() || total > 0L) metaCallback?.invoke(fileName, total)
    }
}
