/*
 * Turns each incoming intent into a new UI state, an ordered list of side effects and an
 * instruction for the callbacks holder, without mutating anything itself. User-driven intents
 * mostly emit engine effects and leave the state alone, while player-reported intents rewrite
 * playing, buffering, index and progress fields. Most handlers return the state untouched with no
 * effects unless the lifecycle is Active. The store applies a Replace before running effects and
 * applies a Clear only after them, so effects are listed in the order they must run.
 */
package com.galvonex.web.floatmedia.mvi

import androidx.media3.common.Player

/**
 * 纯函数 Reducer：根据当前 [WebMediaFloatUiState] 与 [WebMediaFloatIntent] 推导出新状态与副作用。
 */
internal object WebMediaFloatReducer {

    /**
     * Because this `when` is used as an expression with no else branch, the compiler forces a
     * branch for every intent subtype.
     */
    fun reduce(state: WebMediaFloatUiState, intent: WebMediaFloatIntent): Result {
        return when (intent) {
            is WebMediaFloatIntent.Show -> show(state, intent)
            is WebMediaFloatIntent.Dismiss -> dismiss(state)
            is WebMediaFloatIntent.UserClickClose -> clickClose(state)
            is WebMediaFloatIntent.UserTogglePlayPause -> togglePlayPause(state)
            is WebMediaFloatIntent.UserClickOpenReturnUrl -> openReturnUrl(state)
            is WebMediaFloatIntent.UserClickSkipToPrevious -> skipToPrevious(state)
            is WebMediaFloatIntent.UserClickSkipToNext -> skipToNext(state)
            is WebMediaFloatIntent.UserSeekRelative -> seekRelative(state, intent)
            is WebMediaFloatIntent.UserToggleOverlayControls -> toggleOverlayControls(state)
            is WebMediaFloatIntent.UserOverlayInteracted -> overlayInteracted(state)
            is WebMediaFloatIntent.UserHideOverlayControls -> hideOverlayControls(state)
            is WebMediaFloatIntent.PlaylistIndexSyncedFromPlayer -> onPlaylistIndexSynced(state, intent)
            is WebMediaFloatIntent.ExoPlaybackEnded -> onPlaybackEnded(state)
            is WebMediaFloatIntent.ExoPlayWhenReadyChanged -> onPlayWhenReadyChanged(state, intent)
            is WebMediaFloatIntent.ExoIsLoadingChanged -> onLoadingChanged(state, intent)
            is WebMediaFloatIntent.ExoPlayerError -> onPlayerError(state, intent)
            is WebMediaFloatIntent.PlaybackProgressSynced -> onPlaybackProgressSynced(state, intent)
        }
    }

    /**
     * Effects are listed in execution order. The callbacks action defaults to Keep, so only Show,
     * dismissal, close click and playback end change the registered callbacks.
     */
    data class Result(
        val state: WebMediaFloatUiState,
        val effects: List<WebMediaFloatEffect>,
        val callbacksAction: WebMediaFloatCallbacksAction = WebMediaFloatCallbacksAction.Keep
    )

    private fun show(state: WebMediaFloatUiState, show: WebMediaFloatIntent.Show): Result {
        /**
         * An empty playlist leaves the state and callbacks untouched and only logs.
         */
        if (show.items.isEmpty()) {
            return Result(state, listOf(WebMediaFloatEffect.LogEmptyPlaylist()))
        }
        /**
         * The list is non-empty here, so lastIndex is at least 0. For example, startIndex 5 with 3
         * items becomes 2, and -1 becomes 0.
         */
        val startIndex = show.startIndex.coerceIn(0, show.items.lastIndex)
        val startItem = show.items[startIndex]
        /**
         * An override is used as given; only the item's own start position is clamped, so -500
         * becomes 0.
         */
        val startPos = show.overrideStartPositionMs ?: startItem.startPositionMs.coerceAtLeast(0)
        val speed = show.overridePlaybackSpeed ?: startItem.effectivePlaybackSpeed()
        /**
         * A fresh state rather than a copy, so overlay visibility, nonce and duration from any
         * earlier session are discarded. Playing and buffering start true until the player reports
         * otherwise.
         */
        val next = WebMediaFloatUiState(
            lifecycle = WebMediaFloatUiState.Lifecycle.Active,
            items = show.items,
            currentIndex = startIndex,
            isPlaying = true,
            isBuffering = true,
            playbackContext = show.playbackContext,
            playbackSpeed = speed,
            progressReportConfig = show.progressReportConfig,
            isOverlayControlsVisible = false,
            overlayAutoHideNonce = 0,
            playbackPositionMs = startPos,
            playbackDurationMs = null
        )
        /**
         * Mounting comes before NotifyItemStarted. Replace is applied by the store before effects
         * run, so the new callbacks receive that notification.
         */
        return Result(
            next,
            listOf(
                WebMediaFloatEffect.MountFloatAndStart(next, startPos),
                WebMediaFloatEffect.NotifyItemStarted(startIndex, startItem)
            ),
            callbacksAction = WebMediaFloatCallbacksAction.Replace(show.callbacks)
        )
    }

    private fun dismiss(state: WebMediaFloatUiState): Result {
        // Dismissing while Idle yields no effects; clickClose uses that empty list to detect the
        // no-op.
        if (state.lifecycle == WebMediaFloatUiState.Lifecycle.Idle) {
            return Result(state, emptyList())
        }
        val cleared = WebMediaFloatUiState.initial()
        // The player is unmounted with reason "close" before NotifyDismissed. The store nulls the
        // callbacks only after all effects run, so the dismissal notification still reaches them.
        return Result(
            cleared,
            listOf(
                WebMediaFloatEffect.UnmountFloatReleasePlayer(progressShutdownReason = "close"),
                WebMediaFloatEffect.NotifyDismissed
            ),
            callbacksAction = WebMediaFloatCallbacksAction.Clear
        )
    }

    private fun onPlaybackEnded(state: WebMediaFloatUiState): Result {
        // An end event arriving after dismissal is ignored.
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        val cleared = WebMediaFloatUiState.initial()
        // Same teardown as dismiss, but with reason "ended", and NotifyPlaylistFinished runs
        // before NotifyDismissed.
        return Result(
            cleared,
            listOf(
                WebMediaFloatEffect.UnmountFloatReleasePlayer(progressShutdownReason = "ended"),
                WebMediaFloatEffect.NotifyPlaylistFinished,
                WebMediaFloatEffect.NotifyDismissed
            ),
            callbacksAction = WebMediaFloatCallbacksAction.Clear
        )
    }

    private fun onPlayerError(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.ExoPlayerError
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // The state is kept; recovery is left entirely to the effect handler.
        return Result(
            state,
            listOf(WebMediaFloatEffect.AttemptMediaAutoRecover(intent.error))
        )
    }

    private fun onPlayWhenReadyChanged(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.ExoPlayWhenReadyChanged
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // Playing requires playWhenReady plus READY or BUFFERING. For example, playWhenReady true
        // with STATE_ENDED or STATE_IDLE gives false.
        val nextPlaying = intent.playWhenReady &&
            (intent.playbackState == Player.STATE_READY || intent.playbackState == Player.STATE_BUFFERING)
        val next = state.copy(
            isPlaying = nextPlaying,
            isBuffering = intent.playbackState == Player.STATE_BUFFERING
        )
        return Result(next, emptyList())
    }

    private fun onLoadingChanged(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.ExoIsLoadingChanged
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // This handler and onPlayWhenReadyChanged both write isBuffering, so whichever event
        // arrives last decides it.
        return Result(state.copy(isBuffering = intent.isBuffering), emptyList())
    }

    private fun clickClose(state: WebMediaFloatUiState): Result {
        val result = dismiss(state)
        // A no-op dismissal (Idle) gets no fallback either.
        if (result.effects.isEmpty()) return result
        // The fallback is appended after the dismissal effects, so it runs last.
        val extended = result.effects + WebMediaFloatEffect.ScheduleCloseButtonFallback
        return result.copy(effects = extended)
    }

    private fun skipToPrevious(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // A single-item playlist has nowhere to move.
        if (state.items.size <= 1) return Result(state, emptyList())
        if (state.currentIndex <= 0) return Result(state, emptyList())
        // The state index is not changed here; it moves only when the player reports
        // PlaylistIndexSyncedFromPlayer.
        return Result(state, listOf(WebMediaFloatEffect.EngineSeekToPreviousInPlaylist))
    }

    private fun skipToNext(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        if (state.items.size <= 1) return Result(state, emptyList())
        // At the last item (index size - 1) there is no next, so nothing is emitted.
        if (state.currentIndex >= state.items.size - 1) return Result(state, emptyList())
        return Result(state, listOf(WebMediaFloatEffect.EngineSeekToNextInPlaylist))
    }

    private fun seekRelative(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.UserSeekRelative
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // A zero offset is dropped; any other offset, negative included, is passed through
        // unchanged.
        if (intent.offsetMs == 0L) return Result(state, emptyList())
        return Result(state, listOf(WebMediaFloatEffect.EngineSeekRelative(intent.offsetMs)))
    }

    private fun onPlaybackProgressSynced(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.PlaybackProgressSynced
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // TIME_UNSET and non-positive durations both become null, for example 0 gives null.
        val normalizedDuration = intent.durationMs
            .takeIf { it != androidx.media3.common.C.TIME_UNSET && it > 0L }
        // Negative positions are clamped, so -20 becomes 0.
        val normalizedPosition = intent.positionMs.coerceAtLeast(0L)
        // Unchanged progress returns the same state instance instead of allocating a copy.
        if (
            state.playbackPositionMs == normalizedPosition &&
            state.playbackDurationMs == normalizedDuration
        ) {
            return Result(state, emptyList())
        }
        return Result(
            state.copy(
                playbackPositionMs = normalizedPosition,
                playbackDurationMs = normalizedDuration
            ),
            emptyList()
        )
    }

    private fun toggleOverlayControls(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // Only visibility flips; the auto-hide nonce is left as is.
        val show = !state.isOverlayControlsVisible
        return Result(state.copy(isOverlayControlsVisible = show), emptyList())
    }

    private fun togglePlayPause(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // Which way to toggle is left to the engine. isPlaying is updated later from
        // ExoPlayWhenReadyChanged.
        return Result(state, listOf(WebMediaFloatEffect.EngineTogglePlayPause))
    }

    private fun openReturnUrl(state: WebMediaFloatUiState): Result {
        // No lifecycle check here; nothing is emitted when currentItem is null.
        val item = state.currentItem ?: return Result(state, emptyList())
        val url = item.returnWebUrl
        // Whitespace-only URLs count as blank and are ignored.
        if (url.isBlank()) return Result(state, emptyList())
        return Result(state, listOf(WebMediaFloatEffect.NotifyReturnWebUrl(item)))
    }

    private fun overlayInteracted(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // Each interaction produces a different counter value, so observers receive a distinct
        // state even though visibility is unchanged.
        return Result(state.copy(overlayAutoHideNonce = state.overlayAutoHideNonce + 1), emptyList())
    }

    private fun hideOverlayControls(state: WebMediaFloatUiState): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // Hiding controls that are already hidden changes nothing.
        if (!state.isOverlayControlsVisible) return Result(state, emptyList())
        return Result(state.copy(isOverlayControlsVisible = false), emptyList())
    }

    private fun onPlaylistIndexSynced(
        state: WebMediaFloatUiState,
        intent: WebMediaFloatIntent.PlaylistIndexSyncedFromPlayer
    ): Result {
        if (state.lifecycle != WebMediaFloatUiState.Lifecycle.Active) return Result(state, emptyList())
        // The bounds are 0 to size - 1; for example, index 7 with 3 items becomes 2. With an empty
        // list the upper bound becomes 0 and getOrNull returns null.
        val clamped = intent.index.coerceIn(0, (state.items.size - 1).coerceAtLeast(0))
        val item = state.items.getOrNull(clamped) ?: return Result(state, emptyList())
        // Repeated reports of the current index emit no effects.
        if (clamped == state.currentIndex) return Result(state, emptyList())
        // Position resets to 0 and duration to unknown. Speed comes from the item, so any speed
        // override from Show is not carried over.
        val next = state.copy(
            currentIndex = clamped,
            isPlaying = true,
            isBuffering = true,
            playbackSpeed = item.effectivePlaybackSpeed(),
            playbackPositionMs = 0L,
            playbackDurationMs = null
        )
        // The float is updated for the item before the start is notified; callbacks are kept.
        return Result(
            next,
            listOf(
                WebMediaFloatEffect.UpdateFloatForPlaylistItem(clamped, item),
                WebMediaFloatEffect.NotifyItemStarted(clamped, item)
            )
        )
    }
}
