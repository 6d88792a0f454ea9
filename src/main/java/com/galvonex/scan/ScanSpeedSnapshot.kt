/*
 * Immutable timing report for one scan session; -1 marks unset times, and defaults fill the
 * not-running case.
 */
package com.galvonex.scan

internal data class ScanSpeedSnapshot(
    val durationMs: Long,
    val errorCount: Int,
    val hasValidStart: Boolean,
    val sessionId: String = "",
    val codeSeq: Long = 0L,
    val t0CameraReadyMs: Long = -1L,
    val tDetectMs: Long = -1L,
    val tDecodeMs: Long = -1L,
    val tSuccessMs: Long = -1L,
    val sdkDecodeMs: Long = -1L,
    val hasQualifiedDetect: Boolean = false,
    val sessionCameraInitDurationMs: Long = -1L
)
