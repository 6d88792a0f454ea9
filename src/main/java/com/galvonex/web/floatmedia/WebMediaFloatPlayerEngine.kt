/*
 * Wraps one ExoPlayer bound to a PlayerView and plays a list of web media items, each loaded
 * through its own HTTP factory that carries request headers built from the playback context,
 * gateway tokens, the referrer and WebView cookies. bind() must come first because it creates the
 * player. syncPlaylist() then installs the sources, prepares and starts playback, and posts
 * creation of a MediaSession plus a playback notification that drives the foreground service. A
 * bridge listener applies any pending start seek on READY, rebuilds shared headers and reports the
 * index on item changes, and refreshes notification actions. When the start item is HLS, a session
 * counter turns on diagnostic logging, and load failures are collected and summarised when the
 * player reports an error.
 */
package com.galvonex.web.floatmedia

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebSettings
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.NotificationUtil
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager
import androidx.media3.ui.PlayerView
import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.utils.HttpUtil
import com.galvonex.utils.GateWayUtil
import java.io.IOException
import java.util.Locale

/**
 * 业务层私有播放引擎：持有 [ExoPlayer]、HTTP 请求头与系统占位通知。
 *
 * **与 :lib 边界**：不向 Activity 或外部暴露 [ExoPlayer] / [PlayerNotificationManager] 等类型；
 * 通知仅负责播放相关按钮与标题占位，点击**不触发**应用内 deep link。
 *
 */
internal class WebMediaFloatPlayerEngine(
    appContext: Context,
    private val playbackContext: WebMediaPlaybackContext?,
) {

    /**
     * Only the application context is kept, so the context passed to the constructor is not
     * retained by the engine.
     */
    private val appContext: Context = appContext.applicationContext
    /**
     * Null before bind() and after release(); every public method returns early or a default value
     * while it is null.
     */
    private var exoPlayer: ExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * Kept apart from the player so it survives rebinding: bind() re-adds it, releasePlayer()
     * leaves it stored, and only release() clears it.
     */
    private var externalListener: Player.Listener? = null
    private var mediaSession: MediaSession? = null
    /**
     * 包装 [exoPlayer] 后交给 [MediaSession] 的 [Player]。
     */
    private var sessionPlayer: WebMediaFloatSessionPlayer? = null

    /**
     * 系统播放通知占位；在 [MediaSession] 创建后通过 [PlayerNotificationManager.setPlayer] 绑定。
     */
    private var notificationManager: PlayerNotificationManager? = null

    /**
     * Cleared by releasePlayer(), which bind() calls, so it has to be set again after every
     * bind(); it is invoked on the main thread.
     */
    private var indexListener: ((Int) -> Unit)? = null
    /**
     * Shared factory whose default request properties are overwritten by every
     * buildRequestHeaders() call that passes no explicit factory. Cross-protocol redirects let
     * loads follow http/https switches.
     */
    private val httpDataSourceFactory: DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
    private val dataSourceFactory = DefaultDataSource.Factory(
        this.appContext, httpDataSourceFactory,
    )
    /**
     * Installed as the player's media source factory in bind(); syncPlaylist() hands the player
     * prebuilt per-item sources instead.
     */
    private val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
    /**
     * Sources are built from this list in the same order, so its indices match the player's media
     * item indices; that lets onMediaItemTransition map an index back to a URL and app id.
     */
    private var playlist: List<WebMediaPlaylistItem> = emptyList()
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 进入 READY 后若与当前位置偏差超过 500ms，则补一次 seek 到该位置 */
    private var pendingSeekMs: Long = C.TIME_UNSET
    /**
     * Incremented only when a synced playlist starts on an HLS URL; 0 means no HLS session and
     * mutes most diagnostics. Only release() resets it to 0.
     */
    private var hlsSessionId: Int = 0
    /**
     * Index where the current HLS session started; it is not updated on item transitions, so logs
     * report the session's start item.
     */
    private var playlistIndex: Int = 0
    private var startPositionMs: Long = 0L
    private var analyticsListener: AnalyticsListener? = null
    /**
     * Grows by one record per load error and has no cap; it is cleared only when a new HLS session
     * starts or on release().
     */
    private val loadFailures = ArrayList<HlsLoadFailureRecord>()

    /**
     * Matches substrings anywhere in the lowercased URL, query included, and the first check wins.
     * For example "a.mp4?x=.m3u8" yields M3U8. A null result leaves Media3 to infer the type from
     * the URI.
     */
    private fun guessMimeType(url: String): String? {
        val lower = url.lowercase(Locale.ROOT)
        return when {
            lower.contains(".m3u8") -> MimeTypes.APPLICATION_M3U8
            lower.contains(".mpd") -> MimeTypes.APPLICATION_MPD
            lower.contains(".mp4") -> MimeTypes.VIDEO_MP4
            lower.contains(".mp3") -> MimeTypes.AUDIO_MPEG
            else -> null
        }
    }

    /**
     * Order matters because later writes to the same key win. Context headers go in first, then
     * the trace id, the gateway User-Agent and openToken, Referer, and finally Cookie. The same
     * map is both applied to [factory] (the shared HTTP factory by default) and returned.
     */
    private fun buildRequestHeaders(
        playUrl: String,
        lightAppId: String?,
        factory: DefaultHttpDataSource.Factory = httpDataSourceFactory,
    ): Map<String, String> {
        // A LinkedHashMap keeps insertion order, and overwriting a key later keeps the key's first
        // position.
        val headers = LinkedHashMap<String, String>()
        // Context headers with a blank key or value are dropped.
        playbackContext?.headers?.forEach { (k, v) ->
            if (k.isNotBlank() && v.isNotBlank()) {
                headers[k] = v
            }
        }
        // An explicit app id wins over the context's; it is used only for the gateway light-app
        // info.
        val effectiveAppId = lightAppId ?: playbackContext?.lightAppId
        playbackContext?.traceId?.takeIf { it.isNotBlank() }?.let {
            headers[TRACE_ID_HEADER_KEY] = it
        }

        // For a gateway URL the User-Agent becomes base + ";gatewayToken2:" + token + ";" +
        // light-app info + ";". The base is a non-blank context User-Agent if present, otherwise
        // HttpUtil's.
        if (GateWayUtil.isGatewayUrl(playUrl)) {
            val baseUserAgent = headers["User-Agent"]?.takeIf { it.isNotBlank() }
                ?: HttpUtil.getUserAgent()
            val userAgent = buildString {
                append(baseUserAgent)
                append(";gatewayToken2:")
                append(GateWayUtil.getGatewayToken(appContext))
                append(";")
                append(GateWayUtil.buildLightAppInfo(effectiveAppId, playbackContext?.lightAppName))
                append(";")
            }
            headers["User-Agent"] = userAgent
            // openToken is added for gateway URLs only when it is non-blank.
            AppSPConfigModule.getInstance().openToken?.takeIf { it.isNotBlank() }?.let {
                headers["openToken"] = it
            }
        }

        // Internal URLs get openToken unless the gateway step or the context headers already set
        // one.
        if (UrlUtils.isInternalUrl(playUrl) && headers["openToken"] == null) {
            headers["openToken"] = AppSPConfigModule.getInstance().openToken
        }

        // Overwrites any Referer that came in the context headers.
        playbackContext?.referrerUrl?.takeIf { it.isNotBlank() }?.let {
            headers["Referer"] = it
        }

        // Cookie precedence: a non-blank custom cookie header comes first. Otherwise an explicit
        // cookieFromWebView == false means no cookie. Otherwise (including a null context) the
        // WebView cookies for the play URL are used, then those for the referrer. Any exception
        // from CookieManager yields no cookie.
        val cookie = when {
            playbackContext?.customCookieHeader?.isNotBlank() == true ->
                playbackContext.customCookieHeader

            playbackContext?.cookieFromWebView == false -> null
            else -> try {
                val mgr = CookieManager.getInstance()
                // The referrer's cookies are tried only when the play URL has no non-blank cookie.
                mgr.getCookie(playUrl).takeIf { !it.isNullOrBlank() }
                    ?: playbackContext?.referrerUrl?.takeIf { it.isNotBlank() }?.let { ref ->
                        mgr.getCookie(ref)
                    }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "getCookie failed", e)
                null
            }
        }
        // A null or blank cookie leaves any Cookie header from the context headers in place. Only
        // a non-blank result overwrites it.
        cookie?.takeIf { it.isNotBlank() }?.let {
            headers["Cookie"] = it
        }

        // Without a User-Agent header, the factory falls back to the WebView default user agent.
        val ua = headers["User-Agent"]?.takeIf { it.isNotBlank() }
            ?: WebSettings.getDefaultUserAgent(appContext)
        factory.setUserAgent(ua)
        // This replaces the default request properties of the factory. Playlist items do not load
        // through the shared one: each has its own factory with its own headers
        // (buildItemMediaSource).
        factory.setDefaultRequestProperties(headers)
        return headers
    }

    /**
     * Uses the same substring rule as guessMimeType, so a query containing ".m3u8" also counts.
     */
    private fun isHlsUrl(url: String): Boolean =
        url.lowercase(Locale.ROOT).contains(".m3u8")

    /**
     * Outside an HLS session only tags starting with "stream." pass. With hlsSessionId 0,
     * "player.error" is dropped, while "stream.session.start" is logged.
     */
    private fun logEngineState(tag: String, player: Player?, extra: String) {
        if (hlsSessionId <= 0 && !tag.startsWith("stream.")) {
            return
        }
        val stateDesc = player?.let { describePlayer(it) } ?: "player=null"
        val suffix = if (extra.isNotEmpty()) " | $extra" else ""
        YZJLog.debug(TAG, "[HLS#$hlsSessionId] $tag | $stateDesc$suffix")
    }

    private fun playbackStateName(state: Int): String = when (state) {
        Player.STATE_IDLE -> "IDLE"
        Player.STATE_BUFFERING -> "BUFFERING"
        Player.STATE_READY -> "READY"
        Player.STATE_ENDED -> "ENDED"
        else -> "UNKNOWN($state)"
    }

    /**
     * An unknown or negative duration prints as "dur=?".
     */
    private fun describePlayer(player: Player): String {
        val duration = player.duration
        val durationDesc = if (duration == C.TIME_UNSET || duration < 0L) "dur=?" else "dur=$duration"
        return "cur=${player.currentPosition} buf=${player.bufferedPosition} " +
            "$durationDesc state=${playbackStateName(player.playbackState)} " +
            "pwr=${player.playWhenReady} playing=${player.isPlaying} loading=${player.isLoading}"
    }

    /**
     * Produces one log fragment for a load event, with the URI shortened to its last segment plus
     * at most 80 leading characters.
     */
    private fun describeLoad(info: LoadEventInfo, data: MediaLoadData): String {
        val uri = info.uri?.toString() ?: "null"
        return "segment=${shortUri(uri)} " +
            "dataType=${dataTypeName(data.dataType)} " +
            "track=${trackTypeName(data.trackType)} " +
            "media=${describeMediaRange(data.mediaStartTimeMs, data.mediaEndTimeMs)} " +
            "uriTail=${uri.take(80)}"
    }

    /**
     * Combines the category, the first segment file name and the first HTTP status found in the
     * cause chain, plus the chain itself.
     */
    private fun describePlaybackException(error: PlaybackException): String {
        val category = classifyThrowable(error)
        val segment = findSegmentHint(error)
        val http = findHttpResponseCode(error)
        return "category=$category code=${error.errorCode} segmentHint=$segment http=$http chain=${causeChain(error)}"
    }

    /**
     * Example: start 1000 and end TIME_UNSET give "1000-?ms". Both unset give "n/a".
     */
    private fun describeMediaRange(start: Long, end: Long): String {
        if (start == C.TIME_UNSET && end == C.TIME_UNSET) return "n/a"
        val s = if (start == C.TIME_UNSET) "?" else start
        val e = if (end == C.TIME_UNSET) "?" else end
        return "${s}-${e}ms"
    }

    /**
     * Keeps the text after the last slash, query included, so ".../seg12.ts?t=1" gives
     * "seg12.ts?t=1". A URI ending in '/' falls back to its first 48 characters.
     */
    private fun shortUri(uri: String): String {
        return uri.substringAfterLast('/').ifBlank { uri.take(48) }
    }

    private fun dataTypeName(dataType: Int): String = when (dataType) {
        C.DATA_TYPE_DRM -> "DRM"
        C.DATA_TYPE_MANIFEST -> "MANIFEST"
        C.DATA_TYPE_TIME_SYNCHRONIZATION -> "TIME_SYNC"
        C.DATA_TYPE_AD -> "AD"
        C.DATA_TYPE_MEDIA -> "MEDIA"
        C.DATA_TYPE_MEDIA_INITIALIZATION -> "INIT"
        else -> "OTHER($dataType)"
    }

    private fun trackTypeName(trackType: Int): String = when (trackType) {
        C.TRACK_TYPE_AUDIO -> "AUDIO"
        C.TRACK_TYPE_VIDEO -> "VIDEO"
        C.TRACK_TYPE_TEXT -> "TEXT"
        C.TRACK_TYPE_CAMERA_MOTION -> "CAMERA_MOTION"
        C.TRACK_TYPE_METADATA -> "METADATA"
        C.TRACK_TYPE_NONE -> "NONE"
        else -> "OTHER($trackType)"
    }

    /**
     * Lists at most MAX_CAUSE_DEPTH entries, outermost first, as "Class:message" joined by " <- ".
     */
    private fun causeChain(error: Throwable?): String {
        if (error == null) return "null"
        val out = ArrayList<String>()
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            out.add("${current.javaClass.simpleName}:${current.message ?: "null"}")
            current = current.cause
            depth++
        }
        return out.joinToString(" <- ")
    }

    /**
     * Returns the file name from the first message in the chain that names a .ts, .m4s, .mp4 or
     * .m3u8 file, or "unknown".
     */
    private fun findSegmentHint(error: Throwable?): String {
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            val segment = extractSegmentName(current.message)
            if (segment != null) return segment
            current = current.cause
            depth++
        }
        return "unknown"
    }

    /**
     * Reports the status of the first InvalidResponseCodeException within the depth limit, or
     * "n/a".
     */
    private fun findHttpResponseCode(error: Throwable?): String {
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            if (current is HttpDataSource.InvalidResponseCodeException) {
                return current.responseCode.toString()
            }
            current = current.cause
            depth++
        }
        return "n/a"
    }

    private fun extractSegmentName(message: String?): String? {
        if (message.isNullOrBlank()) return null
        return SEGMENT_URL_PATTERN.find(message)?.groupValues?.get(1)
    }

    private fun classifyThrowable(error: Throwable): String {
        val exceptionName = error.javaClass.simpleName
        return classifyError(exceptionName, error.message, causeChain(error))
    }

    /**
     * Tests the combined text in order and the first hit wins. A chain holding both
     * UnexpectedLoaderException and InvalidResponseCodeException is classed SEGMENT_LOADER.
     * Matching is by case-insensitive substring, so any name containing "Decoder" is classed
     * DECODER.
     */
    private fun classifyError(exceptionName: String, message: String?, chain: String = ""): String {
        val merged = "$exceptionName:${message ?: ""} $chain"
        return when {
            merged.contains("UnexpectedLoaderException", ignoreCase = true) -> "SEGMENT_LOADER"
            merged.contains("InvalidResponseCodeException", ignoreCase = true) ||
                merged.contains("HttpDataSource", ignoreCase = true) -> "NETWORK_HTTP"

            merged.contains("ParserException", ignoreCase = true) ||
                merged.contains("PlaylistStuckException", ignoreCase = true) -> "MANIFEST_PARSE"

            merged.contains("Decoder", ignoreCase = true) ||
                merged.contains("MediaCodec", ignoreCase = true) -> "DECODER"

            else -> "UNKNOWN"
        }
    }

    /**
     * NETWORK_HTTP and DECODER are not counted as stream issues.
     */
    private fun isStreamIssue(category: String): Boolean =
        category == "SEGMENT_LOADER" || category == "MANIFEST_PARSE"

    /**
     * Only media segments and manifests pass this check; init, DRM, time-sync and ad loads do not.
     */
    private fun isRetryableDataType(dataType: Int): Boolean =
        dataType == C.DATA_TYPE_MEDIA || dataType == C.DATA_TYPE_MANIFEST

    /**
     * Canceled loads are recorded too, and the data type is not filtered.
     */
    private fun recordLoadFailure(
        info: LoadEventInfo,
        data: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        val uri = info.uri?.toString() ?: "null"
        val dataType = data.dataType
        val mediaStartMs = data.mediaStartTimeMs
        val mediaEndMs = data.mediaEndTimeMs
        val errClass = error.javaClass.simpleName
        val errMsg = error.message ?: "null"
        val segment = shortUri(uri)
        val detail = "dataType=${dataTypeName(dataType)} " +
            "media=${describeMediaRange(mediaStartMs, mediaEndMs)} " +
            "canceled=$wasCanceled err=$errClass:$errMsg uriTail=${uri.take(96)}"
        loadFailures.add(
            HlsLoadFailureRecord(
                segmentName = segment,
                uriTail = uri.take(96),
                dataType = dataType,
                mediaStartMs = mediaStartMs,
                mediaEndMs = mediaEndMs,
                errorClass = errClass,
                errorMessage = errMsg,
                detail = detail,
            )
        )
    }

    /**
     * The category comes from the first recorded failure only, classified from its class and
     * message without a cause chain.
     */
    private fun logHealthSummary(trigger: String) {
        if (hlsSessionId <= 0) return
        if (loadFailures.isEmpty()) {
            logEngineState(
                "stream.health.summary",
                exoPlayer,
                "trigger=$trigger failures=0",
            )
            return
        }
        // Example: "seg3.ts" failing twice at 6000ms and "seg4.ts" once with an unknown start
        // gives "seg3.ts(x2@[6000ms]); seg4.ts(x1)". Each segment shows at most 3 distinct
        // offsets.
        val grouped = loadFailures.groupBy { it.segmentName }
        val failedSegments = grouped.entries.joinToString("; ") { (seg, records) ->
            val offsets = records
                .mapNotNull { record -> record.mediaStartMs.takeIf { it != C.TIME_UNSET }?.let { "${it}ms" } }
                .distinct()
                .take(3)
                .joinToString(",")
            if (offsets.isEmpty()) "$seg(x${records.size})"
            else "$seg(x${records.size}@[$offsets])"
        }
        val category = loadFailures.firstOrNull()?.let { first ->
            classifyError(first.errorClass, first.errorMessage)
        } ?: "UNKNOWN"
        logEngineState(
            "stream.health.summary",
            exoPlayer,
            "trigger=$trigger category=$category total=${loadFailures.size} " +
                "targetMs=$startPositionMs urlTail=${currentSegmentTail()} failed=[$failedSegments] " +
                "likelyStreamIssue=${isStreamIssue(category)}",
        )
        // Every failure is also logged on its own at warn level, in arrival order.
        loadFailures.forEachIndexed { index, record ->
            YZJLog.warn(
                TAG,
                "[HLS#$hlsSessionId] stream.health.failure#$index | segment=${record.segmentName} | ${record.detail}",
            )
        }
    }

    /**
     * Reads playlistIndex, the HLS session's start index, not the item playing now.
     */
    private fun currentSegmentTail(): String {
        val index = playlistIndex
        if (playlist.isEmpty() || index !in playlist.indices) return "n/a"
        return playlist[index].url.take(96)
    }

    /**
     * Does nothing when no listener is stored. The stored reference is cleared even if the player
     * is null.
     */
    private fun removeAnalyticsListener(player: ExoPlayer?) {
        val l = analyticsListener ?: return
        player?.removeAnalyticsListener(l)
        analyticsListener = null
    }

    /**
     * Removes the previous listener first, so at most one engine analytics listener is attached.
     * Each callback reads hlsSessionId when the event fires.
     */
    private fun attachAnalyticsListener(player: ExoPlayer) {
        removeAnalyticsListener(player)
        val listener = object : AnalyticsListener {
            override fun onLoadStarted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
            ) {
                if (hlsSessionId <= 0) return
                if (!isRetryableDataType(mediaLoadData.dataType)) return
            }

            override fun onLoadCompleted(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
            ) {
                if (hlsSessionId <= 0) return
                if (!isRetryableDataType(mediaLoadData.dataType)) return
            }

            override fun onLoadError(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean,
            ) {
                // Unlike the other callbacks, errors are recorded for every data type.
                if (hlsSessionId <= 0) return
                recordLoadFailure(loadEventInfo, mediaLoadData, error, wasCanceled)
                logEngineState(
                    "stream.load.error",
                    exoPlayer,
                    describeLoad(loadEventInfo, mediaLoadData) +
                        " canceled=$wasCanceled loadMs=${loadEventInfo.loadDurationMs}" +
                        " bytes=${loadEventInfo.bytesLoaded} http=${findHttpResponseCode(error)}" +
                        " err=${error.javaClass.simpleName}:${error.message ?: "null"}",
                )
            }
        }
        analyticsListener = listener
        player.addAnalyticsListener(listener)
    }

    /**
     * 构建系统播放通知（渠道、占位图标、上一首/下一首控制键）。
     */
    private fun buildNotificationManager(session: MediaSession): PlayerNotificationManager {
        // Used when neither the player metadata nor the current item's metadata has a title.
        val defaultTitle = appContext.getString(R.string.web_media_float_audio_default_title)
        val adapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player): CharSequence {
                return player.mediaMetadata.title
                    ?: player.currentMediaItem?.mediaMetadata?.title
                    ?: defaultTitle
            }

            override fun createCurrentContentIntent(player: Player): PendingIntent? = null

            override fun getCurrentContentText(player: Player): CharSequence? {
                // buildMediaItem always sets the artist to the app name label, so that label is
                // what normally shows here.
                return player.mediaMetadata.artist
                    ?: player.currentMediaItem?.mediaMetadata?.artist
            }

            // Returning null with no callback means the notification shows no large artwork.
            override fun getCurrentLargeIcon(
                player: Player,
                callback: PlayerNotificationManager.BitmapCallback,
            ): Bitmap? = null
        }
        // Ties the foreground service to the notification: a post shows it with the ongoing flag,
        // and a cancel stops it.
        val notificationListener = object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                WebMediaFloatPlaybackFgService.stopForegroundService(appContext)
            }

            override fun onNotificationPosted(
                notificationId: Int,
                notification: Notification,
                ongoing: Boolean,
            ) {
                WebMediaFloatPlaybackFgService.showForegroundNotification(
                    appContext,
                    notificationId,
                    notification,
                    ongoing,
                )
            }
        }
        // Uses a fixed channel id and NOTIFICATION_ID with low importance, so the notification is
        // posted without sound.
        val manager = PlayerNotificationManager.Builder(
            appContext,
            NOTIFICATION_ID,
            "web_media_float_playback_silent_v2",
        )
            .setChannelNameResourceId(R.string.web_media_float_playback_channel_name)
            .setChannelDescriptionResourceId(R.string.web_media_float_playback_channel_desc)
            .setChannelImportance(NotificationUtil.IMPORTANCE_LOW)
            .setSmallIconResourceId(R.drawable.app_icon)
            .setMediaDescriptionAdapter(adapter)
            .setNotificationListener(notificationListener)
            .build()
        // Links the notification's media style to the session.
        manager.setMediaSessionToken(session.platformToken)
        // Previous and next are shown even in compact view. Rewind and fast-forward are hidden, so
        // in-item jumps are left to seekRelative().
        manager.setUsePreviousAction(true)
        manager.setUseNextAction(true)
        manager.setUsePreviousActionInCompactView(true)
        manager.setUseNextActionInCompactView(true)
        manager.setUseChronometer(true)
        manager.setUseRewindAction(false)
        manager.setUseFastForwardAction(false)
        return manager
    }

    /**
     * A null or blank poster, or one that fails to parse, falls back to an android.resource URI
     * for the app icon.
     */
    private fun resolveArtworkUri(posterUrl: String?): Uri {
        val fromPoster = posterUrl?.trim()?.takeIf { it.isNotEmpty() }
        if (fromPoster != null) {
            try {
                return Uri.parse(fromPoster)
            } catch (e: Exception) {
                YZJLog.warnWithThrowable(
                    TAG,
                    "resolveArtworkUri: invalid poster, use default",
                    e,
                )
            }
        }
        return Uri.parse("android.resource://${appContext.packageName}/${R.drawable.app_icon}")
    }

    /**
     * A blank title becomes the default string. VIDEO items are tagged as video and every other
     * type as music.
     */
    private fun buildMediaItem(item: WebMediaPlaylistItem): MediaItem {
        val title = item.title?.takeIf { it.isNotBlank() }
            ?: appContext.getString(R.string.web_media_float_audio_default_title)
        val artistLabel = appContext.getString(R.string.app_name_all)
        val artwork = resolveArtworkUri(item.posterUrl)
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .setDisplayTitle(title)
            .setArtist(artistLabel)
            .setMediaType(
                if (item.type == WebMediaTrackType.VIDEO) {
                    MediaMetadata.MEDIA_TYPE_VIDEO
                } else {
                    MediaMetadata.MEDIA_TYPE_MUSIC
                },
            )
            .setArtworkUri(artwork)
            .build()
        return MediaItem.Builder()
            .setUri(Uri.parse(item.url))
            .setMimeType(guessMimeType(item.url))
            .setMediaMetadata(metadata)
            .build()
    }

    /**
     * Each item gets its own HTTP factory with headers computed for its own URL and app id.
     * Cookies and tokens are read once here, when the playlist is synced.
     */
    private fun buildItemMediaSource(item: WebMediaPlaylistItem): MediaSource {
        val itemHttpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        // The returned map is discarded; the call is made for its effect on itemHttpFactory.
        buildRequestHeaders(item.url, item.appId ?: playbackContext?.lightAppId, itemHttpFactory)
        return DefaultMediaSourceFactory(DefaultDataSource.Factory(appContext, itemHttpFactory))
            .createMediaSource(buildMediaItem(item))
    }

    /**
     * 重建 [MediaSession] 与系统通知，并绑定包装后的会话播放器。
     */
    private fun attachMediaSession(player: ExoPlayer) {
        // Tears down first, so only one session and one notification exist. Releasing the
        // notification also stops the foreground service.
        releaseNotificationOnly()
        releaseMediaSession()
        // A failure is only logged; any fields set before the throw stay set.
        try {
            val wrappedPlayer = WebMediaFloatSessionPlayer(player)
            sessionPlayer = wrappedPlayer
            val session = MediaSession.Builder(appContext, wrappedPlayer)
                .setId("WebMediaFloatSession")
                .build()
            mediaSession = session
            val manager = buildNotificationManager(session)
            notificationManager = manager
            manager.setPlayer(wrappedPlayer)
            refreshNotificationActions()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "attachMediaSession failed", e)
        }
    }

    /**
     * Builds the session lazily on the first playlist sync rather than in bind(). It does nothing
     * once a session exists.
     */
    private fun ensureMediaSession() {
        val player = exoPlayer ?: return
        if (mediaSession != null) {
            return
        }
        attachMediaSession(player)
    }

    /**
     * Runs from a post in syncPlaylist(), after setMediaSources() and prepare() have returned.
     */
    private fun onPlaylistSynced() {
        ensureMediaSession()
        refreshNotificationActions()
    }

    /**
     * Re-applies the same action flags, then invalidate() redraws the notification after readiness
     * or timeline changes.
     */
    private fun refreshNotificationActions() {
        val manager = notificationManager ?: return
        manager.setUsePreviousAction(true)
        manager.setUseNextAction(true)
        manager.setUsePreviousActionInCompactView(true)
        manager.setUseNextActionInCompactView(true)
        manager.setUseChronometer(true)
        manager.invalidate()
    }

    /**
     * Release errors are logged, and both fields are cleared in every case.
     */
    private fun releaseMediaSession() {
        try {
            mediaSession?.release()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("WebMediaFloatPlayer", "releaseMediaSession", e)
        }
        mediaSession = null
        sessionPlayer = null
    }

    /**
     * Stops the foreground service even when no notification manager existed.
     */
    private fun releaseNotificationOnly() {
        try {
            notificationManager?.setPlayer(null)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "WebMediaFloatPlayer",
                "releasePlaybackNotificationOnly",
                e,
            )
        }
        notificationManager = null
        WebMediaFloatPlaybackFgService.stopForegroundService(appContext)
    }

    /**
     * Used by bind(). Unlike release(), it keeps externalListener, hlsSessionId and loadFailures.
     * The notification and session are released before the player they wrap.
     */
    private fun releasePlayer(unbindVideo: Boolean) {
        releaseNotificationOnly()
        releaseMediaSession()
        val listener = externalListener
        if (listener != null) {
            exoPlayer?.removeListener(listener)
        }
        exoPlayer?.removeListener(playlistBridgeListener)
        removeAnalyticsListener(exoPlayer)
        if (unbindVideo) {
            playerView?.setPlayer(null)
            playerView = null
        }
        exoPlayer?.release()
        exoPlayer = null
        playlist = emptyList()
        indexListener = null
        pendingSeekMs = C.TIME_UNSET
    }

    /**
     * 将下标透传给 [setIndexListener]；不向调用方暴露 [Player]。
     */
    private val playlistBridgeListener = object : Player.Listener {
        // The pending target is cleared before seeking, so the seek's own READY does not repeat
        // it. For a target of 30000, READY at 29700 differs by 300 and gives no seek, while READY
        // at 0 seeks.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                val player = exoPlayer ?: return
                pendingSeekMs.takeIf { it != C.TIME_UNSET && it > 0L }?.let { target ->
                    pendingSeekMs = C.TIME_UNSET
                    if (kotlin.math.abs(player.currentPosition - target) > 500L) {
                        player.seekTo(target)
                    }
                }
                // Posted so the notification refresh runs after this callback returns.
                mainHandler.post {
                    refreshNotificationActions()
                }
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            val player = exoPlayer ?: return
            val index = player.currentMediaItemIndex
            // Indices outside the synced list are ignored, with no header rebuild and no index
            // callback.
            if (index !in playlist.indices) {
                return
            }
            val playUrl = playlist[index].url
            val lightAppId = playlist[index].appId ?: playbackContext?.lightAppId
            // Shared-factory headers are rebuilt before indexListener is called, so they match the
            // new item's app id, cookies and gateway token.
            mainHandler.post {
                buildRequestHeaders(playUrl, lightAppId)
                indexListener?.invoke(index)
            }
        }

        // Both logs are muted unless an HLS session is active, because the "player.error" tag does
        // not start with "stream." and the summary needs hlsSessionId > 0.
        override fun onPlayerError(error: PlaybackException) {
            logEngineState(
                "player.error",
                exoPlayer,
                describePlaybackException(error) + " targetMs=$startPositionMs urlTail=${currentSegmentTail()}",
            )
            logHealthSummary("player.error")
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Empty timelines are skipped, so clearing the player triggers no refresh.
            if (timeline.isEmpty) {
                return
            }
            mainHandler.post {
                refreshNotificationActions()
            }
        }
    }

    /**
     * 绑定 [PlayerView] 并创建默认 [ExoPlayer]。
     */
    fun bind(playerView: PlayerView) {
        // Fully drops any previous player, view binding, playlist and index listener first. The
        // external listener is re-added at the end.
        releasePlayer(unbindVideo = true)
        // Equal minimum and maximum keep roughly 50s buffered. Playback starts after 500ms is
        // buffered, or 1.8s after a rebuffer. Time thresholds take priority over byte limits.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ 50000,
                /* maxBufferMs = */ 50000,
                /* bufferForPlaybackMs = */ 500,
                /* bufferForPlaybackAfterRebufferMs = */ 1_800,
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        val player = ExoPlayer.Builder(appContext)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        // Passing true lets the player manage audio focus.
        player.setAudioAttributes(audioAttributes, true)
        playerView.player = player
        this.playerView = playerView
        exoPlayer = player
        player.addListener(playlistBridgeListener)
        attachAnalyticsListener(player)
        externalListener?.let { player.addListener(it) }
    }

    /**
     * 释放 [ExoPlayer] 与通知资源。
     */
    fun release() {
        // Unlike releasePlayer(), this also drops the external listener, resets hlsSessionId and
        // clears the failure records. bind() can be called again afterwards.
        releaseNotificationOnly()
        releaseMediaSession()
        externalListener?.let { listener -> exoPlayer?.removeListener(listener) }
        externalListener = null
        exoPlayer?.removeListener(playlistBridgeListener)
        removeAnalyticsListener(exoPlayer)
        playerView?.player = null
        playerView = null
        exoPlayer?.release()
        exoPlayer = null
        playlist = emptyList()
        indexListener = null
        pendingSeekMs = C.TIME_UNSET
        hlsSessionId = 0
        loadFailures.clear()
    }

    /**
     * 播放下一项（多轨切换）。
     */
    fun seekToNext() {
        val player = exoPlayer ?: return
        // An empty timeline is a no-op. When the command is unavailable, for example at the last
        // item, nothing happens.
        if (player.currentTimeline.windowCount == 0) {
            return
        }
        if (player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)) {
            player.seekToNextMediaItem()
        }
    }

    /**
     * 播放上一项（多轨切换）。
     */
    fun seekToPrevious() {
        val player = exoPlayer ?: return
        // An empty timeline is a no-op, and the call is skipped when the command is unavailable.
        if (player.currentTimeline.windowCount == 0) {
            return
        }
        if (player.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)) {
            player.seekToPreviousMediaItem()
        }
    }

    /**
     * 相对当前位置前后跳转（毫秒）；会钳制在有效范围内。
     */
    fun seekRelative(deltaMs: Long) {
        val player = exoPlayer ?: return
        if (!player.isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)) {
            return
        }
        // Example: current 5000 with delta -10000 gives 0. With duration 60000, current 55000 plus
        // 10000 gives 59999. An unknown duration is clamped only below.
        val current = player.currentPosition
        val duration = player.duration
        var target = (current + deltaMs).coerceAtLeast(0L)
        if (duration != C.TIME_UNSET && duration > 0L) {
            target = target.coerceAtMost((duration - 1L).coerceAtLeast(0L))
        }
        player.seekTo(target)
        // Seeking after the end also restarts playback.
        if (player.playbackState == Player.STATE_ENDED) {
            player.playWhenReady = true
        }
    }

    /**
     * 绝对定位（毫秒）；<=0 忽略。
     */
    fun seekTo(positionMs: Long) {
        val player = exoPlayer ?: return
        // Zero and negative positions are ignored, so the start is reached through seekRelative()
        // with a large negative delta.
        if (positionMs <= 0L) {
            return
        }
        player.seekTo(positionMs)
    }


    /**
     * 从底层播放器读取当前进度（毫秒）。
     */
    fun getPositionMs(): Long {
        val player = exoPlayer ?: return 0L
        return player.currentPosition
    }

    /**
     * 从底层播放器读取总时长（毫秒）。
     */
    fun getDurationMs(): Long {
        // TIME_UNSET covers both no player and a duration the player does not know yet.
        val player = exoPlayer ?: return C.TIME_UNSET
        return player.duration
    }

    /**
     * 从底层播放器读取播放意图状态。
     */
    fun isPlayWhenReady(): Boolean {
        val player = exoPlayer ?: return false
        return player.playWhenReady
    }

    /**
     * 从底层播放器读取播放状态。
     */
    fun getPlaybackState(): Int {
        val player = exoPlayer ?: return Player.STATE_IDLE
        return player.playbackState
    }

    /**
     * 钳制为 [0.25f, 4.0f]，非法则按 1x。
     */
    fun setPlaybackSpeed(speed: Float) {
        val player = exoPlayer ?: return
        val target = when {
            // Examples: NaN or 0 gives 1, 0.1 gives 0.25 and 8 gives 4. Only the speed is set;
            // pitch stays at its default.
            speed.isNaN() || speed <= 0f -> 1f
            speed < 0.25f -> 0.25f
            speed > 4f -> 4f
            else -> speed
        }
        player.playbackParameters = PlaybackParameters(target)
    }

    /**
     * 当前项即播放列表最后一项且引擎 [Player.getPlaybackState] 为 [Player.STATE_ENDED]。
     */
    fun isAtLastItem(): Boolean {
        val player = exoPlayer ?: return false
        if (player.playbackState != Player.STATE_ENDED) {
            return false
        }
        // With 3 items ended at index 2 the result is true; ended at index 1 it is false.
        val count = player.mediaItemCount
        if (count <= 0) {
            return false
        }
        val index = player.currentMediaItemIndex
        if (index == C.INDEX_UNSET) {
            return false
        }
        return index == count - 1
    }

    /**
     * 播放/暂停切换：对 [Player.getPlayWhenReady] 取反。
     */
    fun togglePlayWhenReady() {
        val player = exoPlayer ?: return
        // Only intent is flipped; an ENDED player does not seek back.
        player.playWhenReady = !player.playWhenReady
    }

    /**
     * 透传底层 [Player.Listener]；传入 null 则移除。
     */
    fun setPlayerListener(listener: Player.Listener?) {
        // The listener is moved from the current player and stored, so bind attaches it to any
        // later player.
        externalListener?.let { exoPlayer?.removeListener(it) }
        // Passing null leaves no external listener for later binds either.
        externalListener = listener
        externalListener?.let { exoPlayer?.addListener(it) }
    }

    /**
     * 播放列表当前下标变化回调。
     */
    fun setIndexListener(listener: ((Int) -> Unit)?) {
        // Invoked on the main thread after the shared headers have been rebuilt for the new item.
        indexListener = listener
    }

    /**
     * 以多条 [WebMediaPlaylistItem] 组装队列并开始播放。
     */
    fun syncPlaylist(items: List<WebMediaPlaylistItem>, startIndex: Int, positionMs: Long) {
        // bind() must come first; the call is only logged and ignored otherwise.
        val player = exoPlayer
        if (player == null) {
            YZJLog.error(TAG, "syncWebPlaylist: player null, call bind() first")
            return
        }
        if (items.isEmpty()) {
            YZJLog.error(TAG, "syncWebPlaylist: empty items")
            return
        }
        playlist = items
        // Example: startIndex 5 on 3 items gives 2, and -1 gives 0.
        val clampedIndex = startIndex.coerceIn(0, items.lastIndex)
        val startItem = items[clampedIndex]
        // Positions of 0 or less leave no pending seek.
        pendingSeekMs = if (positionMs > 0L) positionMs else C.TIME_UNSET
        val startLightAppId = startItem.appId ?: playbackContext?.lightAppId
        // Sources are built before the shared headers are set, so each uses only its own factory.
        val mediaSources = items.map(::buildItemMediaSource)
        buildRequestHeaders(startItem.url, startLightAppId)
        // Only the start item is checked. A non-HLS start keeps the previous session id and
        // failure records.
        if (isHlsUrl(startItem.url)) {
            hlsSessionId = hlsSessionId + 1
            loadFailures.clear()
            playlistIndex = clampedIndex
            startPositionMs = positionMs
            logEngineState(
                "stream.session.start",
                player,
                "index=$clampedIndex targetMs=$positionMs urlTail=${startItem.url.take(96)}",
            )
        }
        // The same position goes to the player directly; the READY check corrects it when it lands
        // more than 500ms off.
        player.setMediaSources(mediaSources, clampedIndex, positionMs)
        player.prepare()
        player.playWhenReady = true
        // Session and notification creation is posted to the main looper rather than run inline.
        mainHandler.post {
            onPlaylistSynced()
        }
    }

    /**
     * HLS 片段失败快照：仅记录片段名与关键字段。
     */
    private data class HlsLoadFailureRecord(
        val segmentName: String,
        val uriTail: String,
        val dataType: Int,
        val mediaStartMs: Long,
        val mediaEndMs: Long,
        val errorClass: String,
        val errorMessage: String,
        val detail: String,
    )

    /**
     * MAX_CAUSE_DEPTH bounds every cause-chain walk, so even a cyclic chain stops after 8 steps.
     * NOTIFICATION_ID is the id the notification manager posts under and hands to the foreground
     * service.
     */
    companion object {
        private const val TAG = "WebMediaFloatPlayer"
        private const val MAX_CAUSE_DEPTH = 8
        /**
         * Case-insensitive match for a file name ending in ts, m4s, mp4 or m3u8. There is no end
         * boundary, so "x.tsv" yields "x.ts".
         */
        private val SEGMENT_URL_PATTERN =
            Regex("""([^/\s"'<>]+\.(?:ts|m4s|mp4|m3u8))""", RegexOption.IGNORE_CASE)
        /**
         * Sent only when the context supplies a non-blank trace id, and it overwrites a context
         * header of the same name.
         */
        private const val TRACE_ID_HEADER_KEY = "X-WebMedia-Trace-Id"
        private const val NOTIFICATION_ID = 91_001
    }
}
