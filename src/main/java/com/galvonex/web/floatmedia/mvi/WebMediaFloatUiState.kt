/*
 * Holds the floating media player's immutable view state: the playlist and its current index,
 * playback and buffering flags, speed, overlay visibility and the position and duration used for
 * progress. initial() gives an Idle state with an empty playlist, index 0 and no known duration.
 */
package com.galvonex.web.floatmedia.mvi

import com.galvonex.web.floatmedia.WebMediaFloatProgressReportConfig
import com.galvonex.web.floatmedia.WebMediaPlaybackContext
import com.galvonex.web.floatmedia.WebMediaPlaylistItem

internal data class WebMediaFloatUiState(
    val lifecycle: Lifecycle = Lifecycle.Idle,
    val items: List<WebMediaPlaylistItem> = emptyList(),
    val currentIndex: Int = 0,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val playbackContext: WebMediaPlaybackContext? = null,
    val playbackSpeed: Float = 1f,
    val progressReportConfig: WebMediaFloatProgressReportConfig? = null,
    val isOverlayControlsVisible: Boolean = false,
    val overlayAutoHideNonce: Int = 0,
    val playbackPositionMs: Long = 0L,
    val playbackDurationMs: Long? = null,
) {
    enum class Lifecycle {
        Idle,
        Active,
    }

    /**
     * Null whenever currentIndex is out of range, which includes every empty playlist.
     */
    val currentItem: WebMediaPlaylistItem?
        get() = items.getOrNull(currentIndex)

    val hasUnknownDuration: Boolean
        get() = playbackDurationMs == null || playbackDurationMs <= 0L

    /**
     * Example: 30000 ms into a 120000 ms duration gives 0.25, and a position past the end is
     * clamped to 1.
     */
    val progress: Float
        get() {
            val duration = playbackDurationMs ?: return 0f
            if (duration <= 0L) return 0f
            return (playbackPositionMs.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
        }

    companion object {
        fun initial(): WebMediaFloatUiState = WebMediaFloatUiState()
    }
}
