/*
 * A closed set of overlay commands, each carrying start and target values and a millisecond
 * duration or remaining time.
 */
package com.galvonex.zhiji.model

sealed class ImportOverlayCommand {
    data class SegmentSmooth(val from: Float, val to: Float, val durationMs: Long) : ImportOverlayCommand()
    data class CompletionFill(val from: Float, val durationMs: Long) : ImportOverlayCommand()
    data class MinDisplayFromZero(val remainingMs: Long) : ImportOverlayCommand()
}
