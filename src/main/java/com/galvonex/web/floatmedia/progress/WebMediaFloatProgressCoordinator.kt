/*
 * Keeps at most one progress reporter for the float player. bindAfterEngineReady creates and
 * starts the reporter only when the UI state has a report config and an app id can be resolved;
 * otherwise it shuts down any existing reporter. The reporter pulls snapshots through
 * buildSnapshot, which reads the current UI state and engine on every call. The remaining methods
 * forward playback and lifecycle events to the reporter and do nothing while none exists. shutdown
 * drops the reporter, so a later bind creates a new one, while pauseForRebind keeps it for
 * resumption.
 */
package com.galvonex.web.floatmedia.progress

import com.galvonex.logsdk.YZJLog
import com.galvonex.web.floatmedia.WebMediaFloatPlayerEngine
import com.galvonex.web.floatmedia.WebMediaFloatProgressReportConfig
import com.galvonex.web.floatmedia.WebMediaFloatProgressReporter
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState

import kotlinx.coroutines.CoroutineScope

/**
 * 浮窗音视频播放进度上报协调器：管理 [WebMediaFloatProgressReporter] 生命周期。
 */
internal class WebMediaFloatProgressCoordinator(
    private val parentScope: CoroutineScope,
    private val stateProvider: () -> WebMediaFloatUiState,
    private val engineProvider: () -> WebMediaFloatPlayerEngine?
) {

    companion object {
        private const val TAG = "WebMediaFloatProgCoord"
    }

    /**
     * Null until a bind succeeds; reset to null by shutdown or by a bind that finds no config or
     * no app id.
     */
    private var reporter: WebMediaFloatProgressReporter? = null

    /**
     * With no engine, the snapshot has position 0, is not playing, is idle and has an unset
     * duration.
     */
    private fun buildSnapshot(): WebMediaFloatProgressReporter.Snapshot {
        val state = stateProvider()
        val engine = engineProvider()
        // -9223372036854775807L is C.TIME_UNSET
        val durationMs = engine?.getDurationMs()?.takeIf { it != -9223372036854775807L && it >= 0 } ?: -9223372036854775807L
        val positionMs = engine?.getPositionMs() ?: 0L
        val isPlayWhenReady = engine?.isPlayWhenReady() ?: false
        // 1 is Player.STATE_IDLE
        val playbackState = engine?.getPlaybackState() ?: 1
        val isPlaying = WebMediaFloatProgressReporter.computeIsPlaying(
            isPlayWhenReady = isPlayWhenReady,
            playbackState = playbackState
        )
        // 2 is Player.STATE_BUFFERING
        val isBuffering = playbackState == 2
        return WebMediaFloatProgressReporter.Snapshot(
            items = state.items,
            currentIndex = state.currentIndex,
            positionMs = positionMs,
            durationMs = durationMs,
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            playbackSpeed = state.playbackSpeed
        )
    }

    /**
     * Returns null only when there is no report config. Otherwise it returns whatever
     * resolvePageUrl yields from the config, the lightAppId fallback and the current item. A blank
     * result is only logged here, not replaced.
     */
    private fun resolveTicketAppId(state: WebMediaFloatUiState): String? {
        val config = state.progressReportConfig ?: return null
        val lightAppId = state.playbackContext?.lightAppId
        val resolved = WebMediaFloatProgressReportConfig.resolvePageUrl(
            config = config,
            pageUrlFallback = lightAppId,
            items = state.items,
            currentIndex = state.currentIndex
        )
        if (resolved.isNullOrBlank()) {
            YZJLog.warn(
                TAG,
                "resolveTicketAppId empty: lightAppId=$lightAppId " +
                    "itemAppId=${state.currentItem?.appId} " +
                    "url=${config.reportUrl.takeLast(80)}"
            )
        } else {
            YZJLog.debug(TAG, "resolveTicketAppId=$resolved")
        }
        return resolved
    }

    /**
     * There are three outcomes. A missing config or an unresolvable app id shuts down and drops
     * any reporter. If no reporter exists yet, one is created and started. An existing reporter is
     * resumed and keeps the config, ticketAppId and ticketExtra it was created with, even if this
     * snapshot differs.
     */
    fun bindAfterEngineReady(snapshot: WebMediaFloatUiState) {
        val config = snapshot.progressReportConfig
        if (config == null) {
            if (reporter != null) {
                YZJLog.debug(TAG, "bindAfterEngineReady: config cleared, shutdown reporter")
            }
            reporter?.shutdown(reason = "close")
            reporter = null
            return
        }
        val ticketAppId = resolveTicketAppId(snapshot)
        if (ticketAppId.isNullOrBlank()) {
            YZJLog.warn(
                TAG,
                "bindAfterEngineReady skipped: appId required url=${config.reportUrl.takeLast(80)}"
            )
            reporter?.shutdown(reason = "close")
            reporter = null
            return
        }
        if (reporter == null) {
            YZJLog.debug(TAG, "bindAfterEngineReady: create reporter ticketAppId=$ticketAppId")
            val created = WebMediaFloatProgressReporter(
                config = config,
                parentScope = parentScope,
                snapshotProvider = { this.buildSnapshot() },
                ticketAppId = ticketAppId,
                ticketExtra = snapshot.playbackContext?.lightAppName
            )
            reporter = created
            created.start()
        } else {
            YZJLog.debug(TAG, "bindAfterEngineReady: resumeAfterRebind existing reporter")
            reporter?.resumeAfterRebind()
        }
    }

    /**
     * Only the playing flag derived from the engine is pushed here; position and duration are read
     * later through buildSnapshot.
     */
    fun updateSnapshot(eng: WebMediaFloatPlayerEngine) {
        reporter?.onPlayStateChanged(
            WebMediaFloatProgressReporter.computeIsPlaying(
                isPlayWhenReady = eng.isPlayWhenReady(),
                playbackState = eng.getPlaybackState()
            )
        )
    }

    /**
     * Forwards to onItemEnded and keeps the reporter.
     */
    fun suspendReporting() {
        reporter?.onItemEnded()
    }

    fun resumeReporting() {
        reporter?.onItemChanged()
    }

    fun flushReporting() {
        reporter?.onSeekComplete()
    }

    /**
     * Keeps the reporter, so the next bindAfterEngineReady calls resumeAfterRebind on it instead
     * of creating a new one.
     */
    fun pauseForRebind() {
        YZJLog.debug(TAG, "pauseForRebind")
        reporter?.pauseForRebind()
    }

    /**
     * Clearing the reporter makes the next successful bind create and start a fresh one.
     */
    fun shutdown(reason: String) {
        YZJLog.debug(TAG, "shutdown reason=$reason")
        reporter?.shutdown(reason)
        reporter = null
    }
}
