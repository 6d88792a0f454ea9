/*
 * Immutable settings for shimmering text: content, size, colours, sweep timing and repetition.
 */
package com.galvonex.ui.view.shimmer

import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.ColorInt

data class ShimmerTextConfiguration(
    val text: CharSequence,
    val textSizeSp: Float,
    val typeface: Typeface? = null,
    @ColorInt val textColor: Int,
    @ColorInt val shimmerHighlightColor: Int,
    @ColorInt val shimmerEdgeColor: Int = Color.TRANSPARENT,
    val durationMs: Long = 3000L,
    val shimmerRepeat: ShimmerRepeat = ShimmerRepeat.Infinite,
    val maxLines: Int = 1
) {
    init {
        // Construction fails fast; for example, `durationMs = 0` or `maxLines = 0` throws
        // `IllegalArgumentException`.
        require(durationMs > 0L) { "durationMs must be > 0" }
        require(maxLines >= 1) { "maxLines must be >= 1" }
    }
}
