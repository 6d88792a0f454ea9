/*
 * Lists the one-way side effects that the floating-media state logic emits for a handler to carry
 * out. They cover mounting or unmounting the float, notifying about items, errors and dismissal,
 * and driving the playback engine. Each case carries only the data its handler needs, such as an
 * index, an item, a state or an offset.
 */
package com.galvonex.web.floatmedia.mvi

import androidx.media3.common.PlaybackException

import com.galvonex.web.floatmedia.WebMediaPlaylistItem

/**
 * 单向副作用（Effect）。
 */
internal sealed class WebMediaFloatEffect {

    /** 卸载悬浮层并释放播放器。 */
    data class UnmountFloatReleasePlayer(val progressShutdownReason: String) : WebMediaFloatEffect()

    /** 挂载悬浮层并从 [startPositionMs] 开始播放。 */
    data class MountFloatAndStart(
        val state: WebMediaFloatUiState,
        val startPositionMs: Long,
    ) : WebMediaFloatEffect()

    data class NotifyItemStarted(val index: Int, val item: WebMediaPlaylistItem) : WebMediaFloatEffect()

    data class UpdateFloatForPlaylistItem(val index: Int, val item: WebMediaPlaylistItem) : WebMediaFloatEffect()

    data class NotifyReturnWebUrl(val item: WebMediaPlaylistItem) : WebMediaFloatEffect()

    object NotifyPlaylistFinished : WebMediaFloatEffect()

    object ScheduleCloseButtonFallback : WebMediaFloatEffect()

    object NotifyDismissed : WebMediaFloatEffect()

    /** 播单为空，仅记录日志。 */
    data class LogEmptyPlaylist(val reason: String = "empty") : WebMediaFloatEffect()

    /**
     * The cause is nullable, so an error can be reported with only a message.
     */
    data class NotifyPlaybackError(
        val message: String,
        val cause: Throwable?,
    ) : WebMediaFloatEffect()

    /** 播放错误后尝试自动恢复。 */
    data class AttemptMediaAutoRecover(val error: PlaybackException) : WebMediaFloatEffect()

    /** 相对当前位置 seek。 */
    data class EngineSeekRelative(val offsetMs: Long) : WebMediaFloatEffect()

    /** 播放/暂停切换。 */
    object EngineTogglePlayPause : WebMediaFloatEffect()

    /**
     * Unlike EngineSeekRelative, the playlist step cases carry no offset or index.
     */
    object EngineSeekToPreviousInPlaylist : WebMediaFloatEffect()

    object EngineSeekToNextInPlaylist : WebMediaFloatEffect()
}
