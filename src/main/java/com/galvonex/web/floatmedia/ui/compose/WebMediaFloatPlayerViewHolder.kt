package com.galvonex.web.floatmedia.ui.compose

import androidx.media3.ui.PlayerView

internal class WebMediaFloatPlayerViewHolder {
    private var playerView: PlayerView? = null
    /**
     * Only one pending block is kept. A later call made before attach replaces it.
     */
    private var pendingBlock: ((PlayerView) -> Unit)? = null

    fun attachPlayerView(view: PlayerView) {
        playerView = view
        pendingBlock?.invoke(view)
        pendingBlock = null
    }

    /**
     * This also drops the pending block, so it will not run on a later view.
     */
    fun detachPlayerView() {
        playerView = null
        pendingBlock = null
    }

    // Runs the block at once if a view is attached, otherwise keeps it for the next attach.
    fun runWhenAttached(block: (PlayerView) -> Unit) {
        val view = playerView
        if (view != null) {
            block(view)
        } else {
            pendingBlock = block
        }
    }
}
