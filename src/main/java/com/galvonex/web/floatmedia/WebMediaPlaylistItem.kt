/*
 * One playlist entry for the floating web media player: media and return URLs, optional metadata,
 * a start position, and an optional speed that is normalized on read.
 */
package com.galvonex.web.floatmedia

internal data class WebMediaPlaylistItem(
    val url: String,
    val returnWebUrl: String,
    val id: String?,
    val title: String?,
    val type: WebMediaTrackType,
    val posterUrl: String?,
    val appId: String?,
    val resourceId: String?,
    val startPositionMs: Long,
    val playbackSpeed: Float?,
) {
    /** 倍速为空、NaN 或非正数时回退为 1。 */
    fun effectivePlaybackSpeed(): Float {
        val raw = playbackSpeed
        // For example, a null, NaN, 0f or -1.5f speed yields 1f, while 2f is returned unchanged.
        return if (raw == null || raw.isNaN() || raw <= 0f) 1f else raw
    }
}
