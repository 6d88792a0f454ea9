/*
 * Reports playback progress of a floating media player to a configured URL as JSON POST or PUT
 * requests, each carrying a ticket header. start() first acquires an initial ticket in a
 * coroutine, then reports the initial play state with up to three catch-up checks, and then runs a
 * periodic heartbeat. Player callbacks feed item, play/pause and seek events through a merge
 * window that keeps only the latest reason and snapshot, while item end is posted directly.
 * canReport() gates sending by combining the stopped, reportingEnabled and pausedForRebind flags
 * with the provider's ticket state. Successful responses reset the failure count and record the
 * state the heartbeat compares against, failures grow an exponential backoff, and shutdown() sends
 * one awaited terminal report before stopping the ticket provider.
 */
package com.galvonex.web.floatmedia

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.utils.HttpUtil
import com.galvonex.utils.GateWayUtil
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * 进度 HTTP：POST/PUT + JSON body（**mergeWindow** 合并；启动拉票 → **起播状态** → **定时 heartbeat**；普通切曲/暂停拼 body）。
 */
internal class WebMediaFloatProgressReporter(
    private val config: WebMediaFloatProgressReportConfig,
    parentScope: CoroutineScope,
    private val snapshotProvider: () -> Snapshot,
    private val ticketAppId: String?,
    private val ticketExtra: String?
) {
    /**
     * Player state read through snapshotProvider; one snapshot becomes one payload, and
     * currentIndex is looked up in items with getOrNull, so an out-of-range index only drops
     * itemResourceId.
     */
    data class Snapshot(
        val items: List<WebMediaPlaylistItem>,
        val currentIndex: Int,
        val positionMs: Long,
        val durationMs: Long,
        val isPlaying: Boolean,
        val isBuffering: Boolean,
        val playbackSpeed: Float
    )

    /**
     * Adding a new SupervisorJob replaces the parent's Job in the context, so coroutines launched
     * here keep the parent's other context elements, one failed launch does not cancel its
     * siblings, and cancelling parentScope does not reach them.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob())
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * config.timeoutMs applies separately to connect, read and write, so one request can take
     * longer than timeoutMs in total.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
        .writeTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Exists only for a non-blank ticketAppId; when it is null, canReport() and every hasTicket
     * check evaluate false, so nothing is sent.
     */
    private val ticketProvider: WebMediaFloatProgressTicketProvider? =
        ticketAppId.takeIf { !it.isNullOrBlank() }?.let {
            WebMediaFloatProgressTicketProvider(it, scope)
        }

    /**
     * Set by shutdown and cleared by start; after it is set, sendReport still lets "close" and
     * "ended" through.
     */
    private val stopped = AtomicBoolean(false)
    /** 是否已完成 appId 换票，可向服务端发上报 */
    private val reportingEnabled = AtomicBoolean(false)

    /**
     * The ticket-acquisition coroutine; start() cancels any previous one before launching a new
     * one.
     */
    private var startJob: Job? = null
    private var heartbeatJob: Job? = null
    /**
     * At most one merged report waits at a time; each enqueueMerged cancels and replaces this job.
     */
    private var mergeJob: Job? = null
    /**
     * Overwritten by every enqueueMerged call, so the last reason and snapshot written inside the
     * window are the ones sent.
     */
    private var pendingReason: String? = null
    private var pendingSnapshot: Snapshot? = null
    /** 上一次确认的播放态，相同则不重复触发 */
    private var lastPlaying: Boolean? = null

    // 最近一次上报成功的 payload 中的状态，用于 heartbeat 跳过判断
    private var currentIndex = -1
    /**
     * -1 means no successful report yet, which stops the heartbeat from skipping a tick.
     */
    private var positionMs = -1L
    /**
     * Stays null until the first 2xx; after that it holds the isPlaying value of the last
     * successful payload.
     */
    private var reportedIsPlaying: Boolean? = null
    /**
     * Counts failures since the last 2xx (non-2xx responses and IOExceptions); applyServerState
     * resets it, and nextBackoffMs reads it.
     */
    private var failureCount = 0
    /**
     * Set by pauseForRebind; cleared by start, resumeAfterRebind and shutdown.
     */
    private var pausedForRebind = false

    // initial play 上报相关状态
    private val initialPlayReported = AtomicBoolean(false)
    /**
     * Allows only one initial "play" request at a time; a failed "play" request clears it so
     * catch-up or a later play-state event can try again.
     */
    private val initialPlayInFlight = AtomicBoolean(false)
    private var catchupJob: Job? = null
    /**
     * Delays are applied one after another, so the three checks run at about 0, 500 and 2000 ms
     * after catch-up starts.
     */
    private val catchupDelaysMs = longArrayOf(0L, 500L, 1500L)

    /**
     * All four conditions must hold; a null provider makes the ticket check false.
     */
    private fun canReport(): Boolean =
        reportingEnabled.get() && !stopped.get() && !pausedForRebind &&
            ticketProvider?.hasTicket == true

    /**
     * Configured headers are copied except User-Agent, which is held back for resolveUserAgent to
     * extend; header() replaces earlier values of the same name, so the ticket written last
     * overrides any configured "ticket" header.
     */
    private fun addHeaders(builder: Request.Builder, ticket: String) {
        var userAgent: String? = null
        for ((k, v) in config.headers) {
            if (k.equals("User-Agent", ignoreCase = true)) {
                userAgent = v
            } else {
                builder.header(k, v)
            }
        }
        resolveUserAgent(userAgent)?.let { builder.header("User-Agent", it) }
        // openToken is added only for gateway or internal report URLs, and only when it is
        // non-blank.
        if (GateWayUtil.isGatewayUrl(config.reportUrl) || UrlUtils.isInternalUrl(config.reportUrl)) {
            AppSPConfigModule.getInstance().openToken
                ?.takeIf { it.isNotBlank() }
                ?.let { builder.header("openToken", it) }
        }
        builder.header("ticket", ticket)
    }

    // ── Snapshot helpers ────────────────────────────────────────────────

    private fun buildPayload(reason: String, snapshot: Snapshot): JSONObject =
        JSONObject().apply {
            // Extra keys go in first, so the fixed fields below replace any extra key with the
            // same name.
            for (key in config.extra.keys()) {
                put(key, config.extra.get(key))
            }
            put("reason", reason)
            put("positionMs", snapshot.positionMs)
            // The unknown-duration marker and negative values become -1; for example TIME_UNSET
            // gives -1 and 180000 stays 180000.
            val duration = snapshot.durationMs
            put(
                "durationMs",
                if (duration != TIME_UNSET && duration >= 0L) duration else -1L
            )
            put("currentIndex", snapshot.currentIndex)
            put("playlistLength", snapshot.items.size)
            put("isPlaying", snapshot.isPlaying)
            put("isBuffering", snapshot.isBuffering)
            put("playbackSpeed", snapshot.playbackSpeed)
            // Taken when the payload is built; in postHttp that happens before any backoff delay,
            // so the request can leave later than this time.
            put("clientTimestampMs", System.currentTimeMillis())
            // Omitted when the index is out of range or the resource id is blank.
            snapshot.items.getOrNull(snapshot.currentIndex)
                ?.resourceId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("itemResourceId", it) }
        }

    /**
     * A 2xx stores the state from the payload that was sent, not from the response body. Any other
     * code counts as a failure. The return value matters only on the awaited path.
     */
    private fun handleResponse(reason: String, payload: JSONObject, response: Response): Boolean {
        if (response.isSuccessful) {
            applyServerState(reason, payload)
            YZJLog.debug(
                LOG_TAG,
                "progressReport ok reason=$reason code=${response.code} idx=$currentIndex posMs=$positionMs"
            )
            return true
        }
        failureCount++
        if (reason == "play") {
            initialPlayInFlight.set(false)
        }
        YZJLog.warn(
            LOG_TAG,
            "progressReport http ${response.code} reason=$reason failures=$failureCount"
        )
        return false
    }

    // ── Public API ──────────────────────────────────────────────────────

    /**
     * 拉票成功后：首次播放态上报 → catchup → 启动 heartbeat。
     */
    fun start() {
        pausedForRebind = false
        stopped.set(false)
        // Reporting stays off until the new ticket is ready, so events arriving before then are
        // dropped by canReport rather than queued.
        reportingEnabled.set(false)
        initialPlayReported.set(false)
        initialPlayInFlight.set(false)
        catchupJob?.cancel()
        catchupJob = null
        startJob?.cancel()
        YZJLog.debug(LOG_TAG, "start url=${config.reportUrl.take(80)} ticketAppId=$ticketAppId")
        startJob = scope.launch {
            val appId = ticketAppId
            // With a blank appId there is no provider, so reporting never becomes enabled.
            if (appId.isNullOrBlank()) {
                YZJLog.warn(
                    LOG_TAG,
                    "start aborted: appId empty url=${config.reportUrl.take(80)}"
                )
                return@launch
            }
            // CancellationException is rethrown so that cancellation from a restart or shutdown
            // ends the coroutine; any other exception counts as no ticket.
            val ticketReady = try {
                ticketProvider?.tryAcquireInitialTicket() == true
            } catch (e: CancellationException) {
                YZJLog.debug(LOG_TAG, "start cancelled while acquiring initial ticket")
                throw e
            } catch (e: Exception) {
                YZJLog.warn(
                    LOG_TAG,
                    "start aborted: initial ticket error appId=$ticketAppId err=${e.message}"
                )
                false
            }
            if (!ticketReady) {
                YZJLog.warn(
                    LOG_TAG,
                    "start aborted: initial ticket unavailable appId=$ticketAppId"
                )
                // Without a ticket, reporting stays disabled, so later events and
                // resumeAfterRebind do nothing.
                ticketProvider?.stop()
                return@launch
            }
            reportingEnabled.set(true)
            YZJLog.debug(LOG_TAG, "start ok: ticket ready appId=$ticketAppId")
            // The initial state is emitted before the heartbeat starts, so the first heartbeat
            // comes at least one interval after it.
            emitInitialPlayState()
            // pauseForRebind does not cancel startJob, so this check keeps a paused reporter from
            // starting its heartbeat; resumeAfterRebind starts it later.
            if (stopped.get() || pausedForRebind) {
                YZJLog.warn(
                    LOG_TAG,
                    "start: heartbeat not started stopped=${stopped.get()} pausedForRebind=$pausedForRebind"
                )
            } else {
                startHeartbeat()
            }
        }
    }

    fun onItemChanged() {
        if (!canReport()) return
        enqueueMerged(REASON_ITEM_CHANGE)
    }

    /**
     * The first state seen only records lastPlaying and, if playing, tries the initial play
     * report; after that only real transitions are merged. Example: null→true dispatches initial
     * play, true→true does nothing, true→false enqueues "pause".
     */
    fun onPlayStateChanged(isPlaying: Boolean) {
        if (!canReport()) return
        val last = lastPlaying
        if (last == null) {
            lastPlaying = isPlaying
            if (isPlaying) {
                captureSnapshotSafe()?.let { dispatchInitialPlay(it, "first_play_state") }
            }
            return
        }
        lastPlaying = isPlaying
        if (last == isPlaying) return
        enqueueMerged(if (isPlaying) REASON_PLAY else REASON_PAUSE)
    }

    fun onSeekComplete() {
        if (!canReport()) return
        enqueueMerged(REASON_SEEK_COMPLETE)
    }

    fun onItemEnded() {
        if (!canReport()) return
        // Goes straight to postHttp and skips the merge window, so a merged event that follows
        // cannot replace the "ended" report.
        val snap = captureSnapshotSafe { "item ended snapshot failed err=${it.message}" } ?: return
        postHttp(REASON_ENDED, snap, ignoreBackoff = false)
    }

    /**
     * The pending merged report is discarded, not kept for later; a catch-up job still running
     * stops at its next canReport check.
     */
    fun pauseForRebind() {
        YZJLog.debug(LOG_TAG, "pauseForRebind reportingEnabled=${reportingEnabled.get()}")
        pausedForRebind = true
        cancelMerge()
        cancelHeartbeat()
    }

    /**
     * Only the heartbeat restarts; events merged or dropped during the pause are not replayed.
     */
    fun resumeAfterRebind() {
        pausedForRebind = false
        if (stopped.get()) {
            YZJLog.warn(LOG_TAG, "resumeAfterRebind skipped: already stopped")
            return
        }
        if (!reportingEnabled.get()) {
            YZJLog.warn(LOG_TAG, "resumeAfterRebind skipped: reporting not enabled (ticket likely unavailable)")
            return
        }
        YZJLog.debug(LOG_TAG, "resumeAfterRebind: restart heartbeat")
        startHeartbeat()
    }

    fun shutdown(reason: String) {
        YZJLog.debug(LOG_TAG, "shutdown reason=$reason reportingEnabled=${reportingEnabled.get()}")
        stopped.set(true)
        pausedForRebind = false
        cancelMerge()
        cancelHeartbeat()
        catchupJob?.cancel()
        catchupJob = null
        startJob?.cancel()
        startJob = null
        // The snapshot is read synchronously so that it reflects the state at the moment of the
        // call; the caller's reason string is sent as the payload reason.
        val terminalSnapshot = if (reportingEnabled.get()) {
            captureSnapshotSafe { "shutdown snapshot failed reason=$reason err=${it.message}" }
        } else {
            null
        }
        // The terminal send ignores the stopped flag and the backoff. The provider is stopped and
        // reporting is disabled only after it finishes, because trySend needs both to still be
        // active.
        scope.launch {
            if (reportingEnabled.get()) {
                if (terminalSnapshot != null) {
                    sendTerminalReportAwait(reason, buildPayload(reason, terminalSnapshot))
                } else {
                    YZJLog.warn(
                        LOG_TAG,
                        "shutdown terminal report skipped: snapshot null reason=$reason"
                    )
                }
            } else {
                YZJLog.warn(
                    LOG_TAG,
                    "shutdown terminal report skipped: reporting not enabled reason=$reason"
                )
            }
            ticketProvider?.stop()
            reportingEnabled.set(false)
        }
    }

    // ── Merge / initial play / terminal ─────────────────────────────────

    private fun enqueueMerged(reason: String) {
        // Works as a debounce: each call stores its snapshot and restarts the timer. Example with
        // a 300 ms window: item_change at t=0 and play at t=100 give a single "play" report at
        // about t=400, carrying the snapshot from t=100.
        if (!canReport()) return
        val snapshot = captureSnapshotSafe { "merge snapshot failed reason=$reason err=${it.message}" } ?: return
        pendingReason = reason
        pendingSnapshot = snapshot
        mergeJob?.cancel()
        mergeJob = scope.launch {
            delay(config.mergeWindowMs)
            // The state is checked again after the delay because a pause or shutdown may have
            // happened meanwhile; cancelMerge also clears the pending values, which the null
            // checks below cover.
            if (!canReport()) {
                YZJLog.warn(LOG_TAG, "merge dropped after delay reason=$reason (reporting inactive)")
                return@launch
            }
            val pr = pendingReason ?: return@launch
            val snap = pendingSnapshot ?: return@launch
            pendingReason = null
            pendingSnapshot = null
            mergeJob = null
            // 以最新写入的 pendingReason 为准
            postHttp(pr, snap, ignoreBackoff = false)
        }
    }

    /**
     * Setting lastPlaying here makes onPlayStateChanged treat later calls as transitions. Catch-up
     * is scheduled even when nothing was dispatched and exits once a play report succeeds.
     */
    private fun emitInitialPlayState() {
        val snapshot = captureSnapshotSafe { "emitInitialPlayStateIfNeeded snapshot failed err=${it.message}" }
        YZJLog.debug(
            LOG_TAG,
            "emitInitialPlayStateIfNeeded isPlaying=${snapshot?.isPlaying} idx=${snapshot?.currentIndex} posMs=${snapshot?.positionMs}"
        )
        snapshot?.let {
            lastPlaying = it.isPlaying
            if (it.isPlaying) {
                dispatchInitialPlay(it, "ticket_ready")
            }
        }
        scheduleInitialPlayCatchup()
    }

    private fun dispatchInitialPlay(snapshot: Snapshot, source: String) {
        if (!canReport() || initialPlayReported.get()) return
        // The in-flight flag is not cleared after success; initialPlayReported blocks later
        // attempts from then on.
        if (!initialPlayInFlight.compareAndSet(false, true)) {
            YZJLog.debug(LOG_TAG, "dispatch initial play skipped (in flight) source=$source")
            return
        }
        YZJLog.debug(
            LOG_TAG,
            "dispatch initial play source=$source idx=${snapshot.currentIndex} posMs=${snapshot.positionMs}"
        )
        postHttp(REASON_PLAY, snapshot, ignoreBackoff = false)
    }

    /**
     * Makes up to three snapshot checks and stops at the first one that is playing, once play has
     * been reported, or once reporting is inactive. A failed snapshot uses up an attempt.
     */
    private fun scheduleInitialPlayCatchup() {
        cancelCatchup()
        catchupJob = scope.launch {
            for ((index, delayMs) in catchupDelaysMs.withIndex()) {
                if (delayMs > 0) delay(delayMs)
                if (!canReport()) {
                    YZJLog.warn(LOG_TAG, "initial play catchup abort: reporting inactive attempt=${index + 1}")
                    return@launch
                }
                if (initialPlayReported.get()) {
                    YZJLog.debug(
                        LOG_TAG,
                        "initial play catchup skip: play already reported attempt=${index + 1}"
                    )
                    return@launch
                }
                val snapshot = captureSnapshotSafe { "initial play catchup snapshot failed err=${it.message}" }
                if (snapshot != null) {
                    if (snapshot.isPlaying) {
                        lastPlaying = true
                        dispatchInitialPlay(snapshot, "catchup#${index + 1}")
                        return@launch
                    }
                    YZJLog.debug(
                        LOG_TAG,
                        "initial play catchup wait: not playing attempt=${index + 1} posMs=${snapshot.positionMs}"
                    )
                }
            }
            YZJLog.warn(
                LOG_TAG,
                "initial play catchup gave up after ${catchupDelaysMs.size} attempts"
            )
        }
    }

    private fun cancelCatchup() {
        catchupJob?.cancel()
        catchupJob = null
    }

    /**
     * Unlike sendReport, this applies no backoff and does not check stopped.
     */
    private suspend fun sendTerminalReportAwait(reason: String, payload: JSONObject) {
        if (!reportingEnabled.get()) {
            YZJLog.warn(LOG_TAG, "terminal report skipped: reporting disabled reason=$reason")
            return
        }
        if (ticketProvider?.hasTicket != true) {
            YZJLog.warn(LOG_TAG, "terminal report skipped: no ticket reason=$reason")
            return
        }
        val ok = trySend(reason, payload, awaitCompletion = true)
        if (ok) {
            YZJLog.debug(LOG_TAG, "terminal report completed reason=$reason")
        } else {
            YZJLog.warn(LOG_TAG, "terminal report failed reason=$reason")
        }
    }

    // ── Heartbeat ───────────────────────────────────────────────────────

    private fun startHeartbeat() {
        cancelHeartbeat()
        YZJLog.debug(LOG_TAG, "heartbeat started intervalMs=${config.intervalMs}")
        // The first tick comes a full interval after start, and canReport is checked both before
        // and after each delay.
        heartbeatJob = scope.launch {
            while (isActive && canReport()) {
                delay(config.intervalMs)
                if (!canReport()) {
                    YZJLog.warn(
                        LOG_TAG,
                        "heartbeat loop exit: reportingEnabled=${reportingEnabled.get()} stopped=${stopped.get()} paused=$pausedForRebind hasTicket=${ticketProvider?.hasTicket}"
                    )
                    break
                }
                runHeartbeatTick()
            }
            YZJLog.debug(LOG_TAG, "heartbeat loop ended")
        }
    }

    /**
     * Only playing snapshots are reported. A tick is skipped when the last success had the same
     * index, a known position, was playing, and the position moved less than minPositionDeltaMs.
     * Example: last success at idx 2, pos 10000, delta 5000: pos 14000 is skipped, 15000 is sent.
     * Failures do not update the reference, so ticks keep sending.
     */
    private fun runHeartbeatTick() {
        if (!canReport()) return
        val snapshot = captureSnapshotSafe { "heartbeat snapshot failed err=${it.message}" } ?: return
        if (!snapshot.isPlaying) return
        // 与上次成功上报的状态一致且位移未超阈值时跳过
        if (currentIndex == snapshot.currentIndex && positionMs >= 0L &&
            abs(snapshot.positionMs - positionMs) < config.minPositionDeltaMs &&
            reportedIsPlaying == true && snapshot.isPlaying
        ) return
        postHttp(REASON_HEARTBEAT, snapshot, ignoreBackoff = false)
    }

    private fun cancelHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Clearing the pending values as well makes a merge coroutine that is already past its delay
     * return without sending.
     */
    private fun cancelMerge() {
        mergeJob?.cancel()
        mergeJob = null
        pendingReason = null
        pendingSnapshot = null
    }

    // ── HTTP send ───────────────────────────────────────────────────────

    private fun postHttp(reason: String, snapshot: Snapshot, ignoreBackoff: Boolean) {
        if (!canReport()) return
        // The payload is built inside the coroutine, so the snapshot is serialized shortly after
        // this call, not at once.
        scope.launch {
            val payload = buildPayload(reason, snapshot)
            sendReport(reason, payload, ignoreBackoff)
        }
    }

    private suspend fun sendReport(reason: String, payload: JSONObject, ignoreBackoff: Boolean) {
        if (!reportingEnabled.get()) {
            YZJLog.warn(LOG_TAG, "dispatch skipped: reporting disabled reason=$reason")
            return
        }
        if (ticketProvider?.hasTicket != true) {
            YZJLog.warn(LOG_TAG, "dispatch skipped: no ticket reason=$reason")
            return
        }
        // Backoff is computed from failureCount at this moment, and each report waits on its own;
        // concurrent reports are not queued behind each other.
        val backoffMs = if (ignoreBackoff) 0L else nextBackoffMs()
        if (backoffMs > 0) {
            // ±20% jitter: a 2000 ms backoff becomes 1600–2400 ms.
            val jittered = (backoffMs * (0.8 + Random.nextDouble() * 0.4)).toLong()
            YZJLog.debug(LOG_TAG, "dispatch backoff ${jittered}ms reason=$reason failures=$failureCount")
            delay(jittered)
        }
        // Checked after the delay, because shutdown may run while waiting.
        if (stopped.get() && reason != REASON_CLOSE && reason != REASON_ENDED) {
            YZJLog.warn(LOG_TAG, "dispatch skipped: stopped before send reason=$reason")
            return
        }
        trySend(reason, payload, awaitCompletion = false)
    }

    /**
     * @param awaitCompletion true 时同步等待服务端返回（shutdown/terminal）；false 时 enqueue 异步上报。
     * @return 仅当 awaitCompletion=true 时有意义：是否收到 2xx。
     */
    private suspend fun trySend(
        reason: String,
        payload: JSONObject,
        awaitCompletion: Boolean
    ): Boolean {
        if (!reportingEnabled.get()) return false
        val body = payload.toString()
        // The ticket is read at send time, so a ticket the provider renewed in the meantime is
        // used.
        val ticket = ticketProvider?.currentTicket?.takeIf { it.isNotBlank() } ?: run {
            YZJLog.warn(LOG_TAG, "progressReport skip: ticket empty reason=$reason")
            return false
        }
        // Building the request and the blocking execute run on the IO dispatcher.
        return withContext(OCDDispatchers.ioDispatcher) {
            val builder = Request.Builder().url(config.reportUrl)
            addHeaders(builder, ticket)
            val requestBody = body.toRequestBody(jsonMediaType)
            // Only exactly "PUT" (case-sensitive) selects PUT; any other value sends POST.
            val request = when (config.httpMethod) {
                "PUT" -> builder.put(requestBody).build()
                else -> builder.post(requestBody).build()
            }
            val call = httpClient.newCall(request)
            // The enqueue path returns true at once; the outcome is handled later by the callback
            // on an OkHttp thread.
            if (!awaitCompletion) {
                FirebasePerfOkHttpClient.enqueue(call, createCallback(reason, payload))
                return@withContext true
            }
            try {
                FirebasePerfOkHttpClient.execute(call).use { response ->
                    handleResponse(reason, payload, response)
                }
            } catch (e: IOException) {
                // An IOException on the awaited path counts the same as a callback failure; other
                // exceptions propagate to the caller.
                failureCount++
                if (reason == "play") {
                    initialPlayInFlight.set(false)
                }
                YZJLog.warn(
                    LOG_TAG,
                    "progressReport fail (await) reason=$reason failures=$failureCount err=${e.message}"
                )
                false
            }
        }
    }

    /**
     * Uses the configured User-Agent if non-blank, otherwise the HttpUtil default. Non-gateway
     * URLs get it unchanged, as do values already containing the token key. Otherwise
     * "gatewayToken2:<token>;<lightAppInfo>;" is appended, with ";" inserted only when needed.
     * Example: "UA/1" becomes "UA/1;gatewayToken2:T;I;".
     */
    private fun resolveUserAgent(configuredUserAgent: String?): String? {
        val baseUa: String? = configuredUserAgent?.takeIf { it.isNotBlank() } ?: HttpUtil.getUserAgent()
        if (!GateWayUtil.isGatewayUrl(config.reportUrl)) return baseUa
        if (baseUa!!.contains(GATEWAY_TOKEN_KEY)) return baseUa
        val app = YzjFoundationEnv.getApplication()
        val gatewayToken = GateWayUtil.getGatewayToken(app)
        val lightAppInfo = GateWayUtil.buildLightAppInfo(ticketAppId, ticketExtra)
        val sep = if (baseUa.endsWith(";")) "" else ";"
        return buildString {
            append(baseUa)
            append(sep)
            append(GATEWAY_TOKEN_KEY).append(gatewayToken).append(";")
            append(lightAppInfo).append(";")
        }
    }

    /**
     * failureCount n gives 2000 shl (n-1) ms, with the shift capped at MAX_RETRY_SHIFT: 1→2000,
     * 2→4000, 3→8000, and 7→128000, which is capped to 120000.
     */
    private fun nextBackoffMs(): Long {
        if (failureCount <= 0) return 0L
        val exp = minOf(failureCount - 1, MAX_RETRY_SHIFT)
        val base = 2000L shl exp
        return base.coerceAtMost(maxBackoffMs)
    }

    /**
     * Mirrors the awaited path's failure accounting; it runs on an OkHttp thread, and the response
     * is closed by use.
     */
    private fun createCallback(reason: String, payload: JSONObject): Callback =
        object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failureCount++
                if (reason == "play") {
                    initialPlayInFlight.set(false)
                }
                YZJLog.warn(
                    LOG_TAG,
                    "progressReport fail reason=$reason failures=$failureCount err=${e.message}"
                )
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { handleResponse(reason, payload, it) }
            }
        }

    /**
     * A successful "play" from any source, including a merged play transition, marks the initial
     * play as reported and stops catch-up. A missing isPlaying key reads as false.
     */
    private fun applyServerState(reason: String, payload: JSONObject) {
        failureCount = 0
        if (reason == REASON_PLAY) {
            initialPlayReported.set(true)
            cancelCatchup()
        }
        currentIndex = payload.optInt("currentIndex", -1)
        positionMs = payload.optLong("positionMs", -1L)
        reportedIsPlaying = payload.optBoolean("isPlaying")
    }

    /**
     * Any Throwable from the provider becomes null; it is logged only when a message builder is
     * given, and onPlayStateChanged passes none.
     */
    private fun captureSnapshotSafe(failureMessage: ((Throwable) -> String)? = null): Snapshot? {
        return runCatching { snapshotProvider() }
            .onFailure { e ->
                failureMessage?.let { YZJLog.warn(LOG_TAG, it(e)) }
            }
            .getOrNull()
    }

    companion object {
        /**
         * These strings are sent as the payload's "reason" field and compared in sendReport and
         * applyServerState.
         */
        private const val REASON_ITEM_CHANGE = "item_change"
        private const val REASON_PLAY = "play"
        private const val REASON_PAUSE = "pause"
        private const val REASON_SEEK_COMPLETE = "seek_complete"
        private const val REASON_HEARTBEAT = "heartbeat"
        private const val REASON_ENDED = "ended"
        private const val REASON_CLOSE = "close"
        private const val LOG_TAG = "WebMediaFloatProgRpt"
        private const val GATEWAY_TOKEN_KEY = "gatewayToken2:"

        /** 播放器未知时长标记 */
        private const val TIME_UNSET = Long.MIN_VALUE + 1

        /** 指数退避的最大位移。 */
        private const val MAX_RETRY_SHIFT = 6

        /**
         * Playing means playWhenReady in READY (3) or BUFFERING (2); IDLE (1) and ENDED (4) never
         * count, even with playWhenReady set.
         */
        internal fun computeIsPlaying(isPlayWhenReady: Boolean, playbackState: Int): Boolean =
            isPlayWhenReady && (playbackState == 3 || playbackState == 2)

        /**
         * Returns false for every success; a failure counts as retryable unless its code is 1 or
         * 4.
         */
        internal fun isRetryableFailure(isSuccess: Boolean, errorCode: Int): Boolean =
            !isSuccess &&
                errorCode != 1 &&
                errorCode != 4
    }

    /**
     * The backoff cap, first reached when failureCount is 7.
     */
    private val maxBackoffMs = 120000L
}
