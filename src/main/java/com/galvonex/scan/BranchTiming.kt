/*
 * Mutable holder for branch timing offsets; each defaults to -1, reported to false.
 */
package com.galvonex.scan

data class BranchTiming(
    var startRelativeMs: Long = -1L,
    var t1EndRelativeMs: Long = -1L,
    var t2StartRelativeMs: Long = -1L,
    var reported: Boolean = false
)
