/*
 * Builds progress-report settings from the progressReport JSON, applying defaults and clamps, or
 * returns null when the object is missing, disabled or lacks an http(s) URL. resolvePageUrl then
 * picks the first non-blank value from the config's extra, a caller fallback and the playlist
 * items.
 */
package com.galvonex.web.floatmedia

import com.galvonex.logsdk.YZJLog
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import java.util.Locale

/**
 * 播放进度上报配置，由 `progressReport` JSON 解析得到。
 */
internal data class WebMediaFloatProgressReportConfig(
    /** 完整 http(s) URL。 */
    val reportUrl: String,
    /** POST 或 PUT，默认 POST。 */
    val httpMethod: String,
    /** 附加字段；可含 appId。 */
    val extra: JSONObject,
    /** 最小上报间隔（毫秒）；默认 20000，至少 1000。 */
    val intervalMs: Long,
    /** 合并窗口（毫秒）；默认 280，至少 50。 */
    val mergeWindowMs: Long,
    /** 两次上报之间 position 的最小变化量（毫秒）；默认 4000。 */
    val minPositionDeltaMs: Long,
    /** 额外请求头。 */
    val headers: Map<String, String>,
    /** 超时（毫秒），默认 12000，取值 3000–60000。 */
    val timeoutMs: Long
) {
    companion object {
        private const val LOG_TAG = "WebMediaFloatProgCfg"

        @JvmStatic
        fun parse(root: JSONObject?): WebMediaFloatProgressReportConfig? {
            if (root == null) {
                YZJLog.debug(LOG_TAG, "parse skipped: progressReport missing")
                return null
            }
            // A missing enabled key counts as true, so only an explicit false disables reporting.
            if (!root.optBoolean("enabled", true)) {
                YZJLog.debug(LOG_TAG, "parse skipped: progressReport.enabled=false")
                return null
            }
            val url = root.optString("url").trim()
            if (url.isEmpty()) {
                YZJLog.warn(LOG_TAG, "parse failed: progressReport.url empty")
                return null
            }
            if (!url.startsWith("http://", ignoreCase = true) &&
                !url.startsWith("https://", ignoreCase = true)
            ) {
                YZJLog.warn(
                    LOG_TAG,
                    "parse failed: progressReport.url must be http(s) url=${url.take(80)}"
                )
                return null
            }
            // A missing extra becomes an empty object, so later optString lookups on it yield an
            // empty string.
            val extra = root.optJSONObject("extra") ?: JSONObject()
            // Any value other than PUT becomes POST, for example "patch", "" or a missing key.
            val methodRaw = root.optString("method", "POST").trim().uppercase(Locale.ROOT)
            val method = when (methodRaw) {
                "PUT" -> "PUT"
                else -> "POST"
            }
            // Clamp examples: intervalMs 500 becomes 1000, mergeWindowMs 10 becomes 50,
            // minPositionDeltaMs -5 becomes 0, and timeoutMs 100000 becomes 60000.
            val intervalMs = root.optLong("intervalMs", 20_000L).coerceAtLeast(1_000L)
            val mergeWindowMs = root.optLong("mergeWindowMs", 280L).coerceAtLeast(50L)
            val minPositionDeltaMs = root.optLong("minPositionDeltaMs", 4_000L).coerceAtLeast(0L)
            val timeoutMs = root.optLong("timeoutMs", 12_000L).coerceIn(3_000L, 60_000L)
            val headers = mutableMapOf<String, String>()
            // Pairs with a blank key or a blank value are dropped. Non-string values are turned
            // into strings by optString.
            root.optJSONObject("headers")?.let { ho ->
                val keys = ho.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val v = ho.optString(k)
                    if (k.isNotBlank() && v.isNotBlank()) {
                        headers[k] = v
                    }
                }
            }
            // headers.toMap() copies the map, so the config does not hold the mutable builder map.
            return WebMediaFloatProgressReportConfig(
                reportUrl = url,
                httpMethod = method,
                extra = extra,
                intervalMs = intervalMs,
                mergeWindowMs = mergeWindowMs,
                minPositionDeltaMs = minPositionDeltaMs,
                headers = headers.toMap(),
                timeoutMs = timeoutMs
            ).also {
                YZJLog.debug(
                    LOG_TAG,
                    "parse ok url=${it.reportUrl.take(80)} method=${it.httpMethod} " +
                        "intervalMs=$intervalMs mergeWindowMs=$mergeWindowMs"
                )
            }
        }

        /**
         * 依次取 [config.extra] 的 `appId`、[pageUrlFallback]、当前素材的 [WebMediaPlaylistItem.appId]、
         * 首个素材的 `appId`，取第一个非空白值；都没有时返回 null。
         */
        @JvmStatic
        fun resolvePageUrl(
            config: WebMediaFloatProgressReportConfig,
            pageUrlFallback: String?,
            items: List<WebMediaPlaylistItem>,
            currentIndex: Int
        ): String? {
            // The index is clamped to the list. With 3 items, 7 becomes 2 and -1 becomes 0. An
            // empty list gives lastIndex -1, raised to 0, so getOrNull returns null.
            val item = items.getOrNull(currentIndex.coerceIn(0, items.lastIndex.coerceAtLeast(0)))
            return config.extra.optString("appId").takeIf { it.isNotBlank() }
                ?: pageUrlFallback?.takeIf { it.isNotBlank() }
                ?: item?.appId?.takeIf { it.isNotBlank() }
                ?: items.firstOrNull()?.appId?.takeIf { it.isNotBlank() }
        }
    }
}
