/*
 * Holds the geometry and timing of a horizontal sprite strip, and rejects non-positive sizes,
 * counts or intervals when it is built; the drawable clamps startFrame.
 */
package com.galvonex.ui.view.sprite

data class SpriteStripConfig(
    val frameWidthPx: Int,
    val frameHeightPx: Int,
    val frameCount: Int,
    val stepIntervalMs: Long,
    val repeat: Boolean = true,
    val startFrame: Int = 0
) {
    init {
        require(frameWidthPx > 0 && frameHeightPx > 0) { "frame size must be positive" }
        require(frameCount > 0) { "frameCount must be > 0" }
        require(stepIntervalMs > 0) { "stepIntervalMs must be > 0" }
    }
}
