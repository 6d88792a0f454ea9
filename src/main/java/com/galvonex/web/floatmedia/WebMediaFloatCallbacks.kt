/*
 * Callbacks from the floating web audio player; every method has an empty default body, so
 * implementers override only what they need.
 */
package com.galvonex.web.floatmedia

/**
 * 悬浮音频播放回调；所有方法默认 no-op。
 */
internal interface WebMediaFloatCallbacks {
    @Suppress("unused")
    fun onReturnWebUrlClick(item: WebMediaPlaylistItem) {}

    @Suppress("unused")
    fun onPlaybackCompleted() {}

    @Suppress("unused")
    fun onPlaybackStopped() {}

    @Suppress("unused")
    fun onError(message: String, throwable: Throwable?) {}

    @Suppress("unused")
    fun onItemSelected(index: Int, item: WebMediaPlaylistItem) {}
}
