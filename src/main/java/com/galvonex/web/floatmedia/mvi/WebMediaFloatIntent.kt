/*
 * Defines the closed set of inputs for the floating web media player: requests to show or dismiss
 * it, taps on its controls and overlay, and events reported by the Media3 player. Because the
 * class is sealed, a `when` over it can be exhaustive, so adding a case makes every such handler
 * cover it.
 */
package com.galvonex.web.floatmedia.mvi

import androidx.media3.common.PlaybackException
import com.galvonex.web.floatmedia.WebMediaFloatCallbacks
import com.galvonex.web.floatmedia.WebMediaFloatProgressReportConfig
import com.galvonex.web.floatmedia.WebMediaPlaybackContext
import com.galvonex.web.floatmedia.WebMediaPlaylistItem

internal sealed class WebMediaFloatIntent {
    /**
     * The three trailing overrides default to null, so callers that pass only items, start index,
     * context and callbacks leave them unset.
     */
    data class Show(
        val items: List<WebMediaPlaylistItem>,
        val startIndex: Int,
        val playbackContext: WebMediaPlaybackContext?,
        val callbacks: WebMediaFloatCallbacks?,
        val overrideStartPositionMs: Long? = null,
        val overridePlaybackSpeed: Float? = null,
        val progressReportConfig: WebMediaFloatProgressReportConfig? = null
    ) : WebMediaFloatIntent()

    /**
     * Cases without data are singleton objects, while cases with data are data classes, so two
     * intents with equal fields compare equal.
     */
    object Dismiss : WebMediaFloatIntent()

    object UserTogglePlayPause : WebMediaFloatIntent()
    data class UserSeekRelative(val offsetMs: Long) : WebMediaFloatIntent()
    object UserClickSkipToPrevious : WebMediaFloatIntent()
    object UserClickSkipToNext : WebMediaFloatIntent()
    object UserClickOpenReturnUrl : WebMediaFloatIntent()
    object UserClickClose : WebMediaFloatIntent()

    object UserToggleOverlayControls : WebMediaFloatIntent()
    object UserHideOverlayControls : WebMediaFloatIntent()
    object UserOverlayInteracted : WebMediaFloatIntent()

    data class ExoPlayerError(val error: PlaybackException) : WebMediaFloatIntent()

    data class PlaybackProgressSynced(val positionMs: Long, val durationMs: Long) : WebMediaFloatIntent()

    data class ExoPlayWhenReadyChanged(
        val playWhenReady: Boolean,
        val playbackState: Int
    ) : WebMediaFloatIntent()

    data class ExoIsLoadingChanged(val isBuffering: Boolean) : WebMediaFloatIntent()

    object ExoPlaybackEnded : WebMediaFloatIntent()

    data class PlaylistIndexSyncedFromPlayer(val index: Int) : WebMediaFloatIntent()
}
