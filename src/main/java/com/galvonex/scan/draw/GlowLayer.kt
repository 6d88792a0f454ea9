package com.galvonex.scan.draw

/**
 * One stroke of the capture glow: its width and blur radius in pixels and its opacity (0..1).
 */
internal data class GlowLayer(
    val strokeWidth: Float,
    val blurRadius: Float,
    val alpha: Float
)
