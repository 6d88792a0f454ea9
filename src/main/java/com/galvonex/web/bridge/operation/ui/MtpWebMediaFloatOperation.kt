/*
 * Handles a bridge call from a web page that controls the in-app floating audio/video player. A
 * status query or a close request is answered on the UI thread without building a player. Any
 * other call has its arguments validated and turned into a playlist, a playback context and an
 * optional progress-report config, then passed to WebMediaFloatManager.show on the UI thread. Each
 * validation failure sends one FAILED callback with a message and stops. Status is checked before
 * close, so `"action":"status"` wins even when `close` is true.
 */
package com.galvonex.web.bridge.operation.ui

import android.text.TextUtils
import android.util.Base64
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.floatmedia.WebMediaFloatManager
import com.galvonex.web.floatmedia.WebMediaFloatProgressReportConfig
import com.galvonex.web.floatmedia.WebMediaPlaybackContext
import com.galvonex.web.floatmedia.WebMediaPlaylistItem
import com.galvonex.web.floatmedia.WebMediaTrackType
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * JSBridge → 原生应用内浮窗音视频。
 * 支持 `items` 单曲时传长度为 1 的数组。
 * `items[].returnWebUrl` 缺省时取根级 `referrerUrl`，两者都没有则回调 FAILED。
 *
 * **状态查询**：`"action":"status"`（或 `query` / `querystatus` / `getstatus`）时，
 * 在 UI 线程回调浮窗状态（data 内带 `queried`），不创建播放器。
 * **关闭**：`close` / `dismiss` 为 true 或 `action` 为 `close` / `dismiss` 时关闭浮窗。
 */
class MtpWebMediaFloatOperation : BaseOperation() {

    override fun handle() {
        // Without args there is nothing to route, so the call fails with "missing dataMap".
        val dataMap = model.args ?: run {
            sendFailure("missing dataMap")
            return
        }

        // status 查询：mtp 同步浮窗状态，不创建播放器
        if (isStatusAction(dataMap)) {
            // The state is read and replied on the UI thread, the same thread that show and
            // dismiss run on.
            activity.runOnUiThread {
                replyWithStatus()
            }
            return
        }

        // close：mtp 关闭 / dismiss 浮窗（与直接入参 url 无关）
        if (isCloseAction(dataMap)) {
            // Dismiss runs first; the reply then reports shown=false and closed=true.
            activity.runOnUiThread {
                WebMediaFloatManager.dismiss()
                sendFloatCallback(JSCallbackCode.SUCCESS, JSONObject().put("shown", false).put("closed", true))
            }
            return
        }

        val items = dataMap.optJSONArray("items") ?: run {
            sendFailure("missing items")
            return
        }
        // An empty array fails here; a non-empty array of non-objects fails later with "no valid
        // items".
        if (items.length() == 0) {
            sendFailure("items empty")
            return
        }

        // Absent or blank becomes "", which is the value each item's returnWebUrl fallback tests.
        val referrerUrl = dataMap.optString("referrerUrl").takeIf { !it.isNullOrBlank() }.orEmpty()
        val rootSpeed = dataMap.optDouble("playbackSpeed", Double.NaN)
        // A missing, null or non-numeric value (optDouble gives NaN) yields null, meaning no root
        // override.
        val rootPlaybackSpeed = if (dataMap.has("playbackSpeed") && !dataMap.isNull("playbackSpeed") && !rootSpeed.isNaN()) {
            rootSpeed.toFloat()
        } else {
            null
        }

        val playlist = ArrayList<WebMediaPlaylistItem>(items.length())
        for (i in 0 until items.length()) {
            // Non-object entries are skipped silently, so failure messages use the items index i,
            // not the playlist index.
            val o = items.optJSONObject(i) ?: continue
            val url = o.optString("url")
            if (TextUtils.isEmpty(url)) {
                sendFailure("item.url empty at index $i")
                return
            }
            // The item's own URL is preferred; otherwise referrerUrl is used, and both empty fails
            // at the check below.
            val returnWebUrl = o.optString("returnWebUrl").takeIf { !it.isNullOrBlank() }.orEmpty().ifBlank {
                referrerUrl
            }
            if (TextUtils.isEmpty(returnWebUrl)) {
                sendFailure("item.returnWebUrl empty at index $i (且根级 referrerUrl 未传)")
                return
            }
            // Matching is case-insensitive and anything but "audio" is VIDEO: "Audio" gives AUDIO,
            // "mp4" or a missing type gives VIDEO.
            val typeRaw = o.optString("type", "video").lowercase(Locale.ROOT)
            val type = if (typeRaw == "audio") WebMediaTrackType.AUDIO else WebMediaTrackType.VIDEO
            // posterUrl takes precedence over poster; both blank gives null.
            val poster = o.optString("posterUrl").takeIf { !it.isNullOrBlank() } ?: o.optString("poster")
                .takeIf { !it.isNullOrBlank() }
            // Negative start positions are clamped, so -500 becomes 0.
            val startMs = o.optLong("startPositionMs", 0L).coerceAtLeast(0L)
            val itemSpd = o.optDouble("playbackSpeed", Double.NaN)
            val itemSpeed = if (o.has("playbackSpeed") && !o.isNull("playbackSpeed") && !itemSpd.isNaN()) {
                itemSpd.toFloat()
            } else {
                null
            }
            // The root speed overrides every item's speed. Root 1.5 with item 2.0 gives 1.5; no
            // root with item 2.0 gives 2.0; neither gives null.
            val effectiveSpeed = rootPlaybackSpeed ?: itemSpeed
            playlist.add(
                WebMediaPlaylistItem(
                    url = url,
                    returnWebUrl = returnWebUrl,
                    id = o.optString("id").takeIf { !it.isNullOrBlank() },
                    title = o.optString("title").takeIf { !it.isNullOrBlank() },
                    type = type,
                    posterUrl = poster,
                    appId = o.optString("appId").takeIf { !it.isNullOrBlank() },
                    resourceId = o.optString("resourceId").takeIf { !it.isNullOrBlank() },
                    startPositionMs = startMs,
                    playbackSpeed = effectiveSpeed,
                ),
            )
        }
        if (playlist.isEmpty()) {
            sendFailure("no valid items")
            return
        }

        // Passed to show as given; no range check against the playlist size is made here.
        val startIndex = dataMap.optInt("startIndex", 0)
        val lightAppId = dataMap.optString("lightAppId").takeIf { !it.isNullOrBlank() }
        val lightAppNameRaw = dataMap.optString("lightAppName").takeIf { !it.isNullOrBlank() }
        // The name may arrive Base64-encoded; see decodeBase64OrRaw for the fallback.
        val lightAppName = decodeBase64OrRaw(lightAppNameRaw)
        val cookieFromWebView = dataMap.optBoolean("cookieFromWebView", true)
        val headersJson = dataMap.optJSONObject("headers")
        val headers = mutableMapOf<String, String>()
        if (headersJson != null) {
            // Pairs whose key or value is blank are dropped; the rest are copied into the context.
            headersJson.keys().forEach { k ->
                val v = headersJson.optString(k)
                if (!k.isNullOrBlank() && !v.isNullOrBlank()) {
                    headers[k] = v
                }
            }
        }

        val playbackContext = WebMediaPlaybackContext(
            referrerUrl = referrerUrl,
            headers = headers.toMap(),
            cookieFromWebView = cookieFromWebView,
            lightAppId = lightAppId,
            lightAppName = lightAppName,
        )

        val progressReport = WebMediaFloatProgressReportConfig.parse(dataMap.optJSONObject("progressReport"))
        // A present progressReport that parses to null only logs a warning; playback still
        // proceeds without reporting.
        if (dataMap.has("progressReport") && !dataMap.isNull("progressReport") && progressReport == null) {
            YZJLog.warn(
                TAG,
                "progressReport present but parse failed or disabled",
            )
        } else if (progressReport != null) {
            YZJLog.debug(
                TAG,
                "progressReport enabled url=${progressReport.reportUrl.take(80)}",
            )
            val resolvedAppId = WebMediaFloatProgressReportConfig.resolvePageUrl(
                progressReport,
                lightAppId,
                playlist,
                startIndex,
            )
            // An enabled report needs a non-blank resolved id; without one the whole call fails
            // before any player is shown.
            if (resolvedAppId.isNullOrBlank()) {
                YZJLog.warn(
                    TAG,
                    "progressReport rejected: appId required url=${progressReport.reportUrl.take(80)}",
                )
                sendFailure("progressReport 需要 appId（extra.appId / lightAppId / items[].appId）")
                return
            }
        }

        // The activity is held weakly so the float callbacks do not keep it alive after it is
        // destroyed.
        val floatCallbacks = MtpWebMediaFloatReturnCallbacks(WeakReference(activity))
        // The result lambda turns show's outcome into one JS callback: SUCCESS with shown=true, or
        // FAILED with show's message or a default.
        activity.runOnUiThread {
            WebMediaFloatManager.show(
                items = playlist,
                startIndex = startIndex,
                playbackContext = playbackContext,
                callbacks = floatCallbacks,
                progressReportConfig = progressReport,
                hostActivity = activity,
            ) { success, message ->
                if (success) {
                    sendFloatCallback(JSCallbackCode.SUCCESS, JSONObject().put("shown", true))
                } else {
                    sendFailure(message.takeIf { !it.isNullOrBlank() } ?: "浮窗创建失败")
                }
            }
        }
    }

    private fun sendFloatCallback(
        code: JSCallbackCode,
        data: JSONObject,
    ) {
        webJSCallHandler.sendCallback(
            model,
            code,
            dataMap = data,
        )
    }

    /**
     * Failure data carries only a message field.
     */
    private fun sendFailure(message: String) {
        sendFloatCallback(
            JSCallbackCode.FAILED,
            JSONObject().put("message", message),
        )
    }

    private fun isCloseAction(dataMap: JSONObject): Boolean {
        // Either boolean flag is enough; otherwise the action is trimmed and lowercased, so "
        // Dismiss " also closes.
        if (dataMap.optBoolean("close", false) || dataMap.optBoolean("dismiss", false)) {
            return true
        }
        val raw = dataMap.optString("action").trim().lowercase(Locale.ROOT)
        return raw == "close" || raw == "dismiss"
    }

    private fun isStatusAction(dataMap: JSONObject): Boolean {
        // Same normalisation as isCloseAction, so "GetStatus" matches.
        val raw = dataMap.optString("action").trim().lowercase(Locale.ROOT)
        return raw == "status" || raw == "query" || raw == "querystatus" || raw == "getstatus"
    }

    /** 回调当前浮窗状态（UI 线程）；data 内补 queried */
    private fun replyWithStatus() {
        // The manager's state object gets queried=true added so the page can tell this reply apart
        // from other state replies.
        val data = WebMediaFloatManager.getStateJson()
        data.put("queried", true)
        sendFloatCallback(JSCallbackCode.SUCCESS, data)
    }

    /**
     * Blank input gives null. Text that decodes as Base64 is replaced by its trimmed UTF-8 result.
     * An empty decode, or a decode error, returns the trimmed input.
     */
    private fun decodeBase64OrRaw(value: String?): String? {
        val trimmed = value?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        return try {
            val decoded = Base64.decode(trimmed, Base64.DEFAULT)
            String(decoded, Charsets.UTF_8).trim().ifEmpty { trimmed }
        } catch (e: IllegalArgumentException) {
            trimmed
        }
    }

    companion object {
        private const val TAG = "MtpWebMediaFloatOp"
    }
}
