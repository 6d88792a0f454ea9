/*
 * Image view that pauses a SpriteStripDrawable when it leaves the window and restarts it on
 * reattach, but only if it was running at detach. resumeOnAttach carries that fact across the
 * detach, and stopAnimation() clears it so that a later attach does not undo an explicit stop.
 */
package com.galvonex.ui.view.sprite

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SpriteStripImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var resumeOnAttach = false

    fun stopAnimation() {
        resumeOnAttach = false
        (drawable as? SpriteStripDrawable)?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resumeAnimation()
    }

    override fun onDetachedFromWindow() {
        pauseAnimation()
        super.onDetachedFromWindow()
    }

    private fun pauseAnimation() {
        val sprite = drawable as? SpriteStripDrawable
        if (sprite == null) {
            resumeOnAttach = false
            return
        }
        if (sprite.isRunning) {
            resumeOnAttach = true
            sprite.stop()
        }
    }

    private fun resumeAnimation() {
        if (!resumeOnAttach) return
        (drawable as? SpriteStripDrawable)?.let { sprite ->
            if (!sprite.isRunning) {
                // start() rewinds to the configured start frame, so a resumed strip replays from
                // there rather than from where it paused.
                sprite.start()
            }
        }
        // Cleared whether or not a sprite was found, so each pause leads to at most one resume.
        resumeOnAttach = false
    }
}
