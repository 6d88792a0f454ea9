/*
 * Times a scan session as a phase machine, with every public method synchronized on the instance.
 * startOrResume opens an ACTIVE session, bumps sessionSeq and records the camera-ready time. pause
 * and startOrResume accumulate active time, while onDetected and onDecoded record the first hit
 * for the current seq. snapshot reports totals and then drops back to WAITING_RESTART. Callers
 * take the seq from getActiveSessionSeq, so events from an older session are ignored; times are
 * kept relative to baseTimeMs, clamped at 0, with -1 meaning unset.
 */
package com.galvonex.scan

internal class ScanSpeedState(
    internal val sessionId: String = "test-session",
    private val baseTimeMs: Long = 0L
) {

    /**
     * CLOSED is terminal: every transition method ignores it or leaves it in place.
     */
    private enum class Phase {
        WAITING_CAMERA,   // 等待首次开始计时
        ACTIVE,           // 计时进行中
        PAUSED,           // 计时暂停
        WAITING_RESTART,  // 等待重新开始计时
        CLOSED            // close() 后
    }

    private var phase = Phase.WAITING_CAMERA
    /**
     * Zero means no open active stretch; snapshot adds a live delta only when this is positive.
     */
    private var activeStartMs = 0L
    private var accumulatedActiveMs = 0L
    private var errorCount = 0
    /**
     * Never reset, so each start from a waiting phase yields a new seq: 1, 2, and so on.
     */
    private var sessionSeq = 0L
    private var firstDecodeMs = -1L
    private var firstDetectMs = -1L
    internal var t0CameraReadyMs = -1L
    private var tDetectMs = -1L
    private var tDecodeMs = -1L
    private var adjustedDetectMs = -1L
    private var sdkDecodeMs = -1L
    private var hasQualifiedDetect = false
    /**
     * Unlike t0CameraReadyMs, close and restarts keep this, so it serves as the fallback
     * camera-ready time.
     */
    private var cameraReadyMs = -1L
    /**
     * Set only on the first start from WAITING_CAMERA and kept across restarts and close.
     */
    internal var sessionCameraInitMs = -1L
    internal var firstSuccessMs = -1L
    private var successBaselineMs = -1L
    internal var restartBaselineMs = -1L

    @Synchronized
    fun isRunning(): Boolean =
        phase == Phase.ACTIVE || phase == Phase.PAUSED

    @Synchronized
    fun resetErrorCount() {
        errorCount = 0
    }

    @Synchronized
    fun close() {
        phase = Phase.CLOSED
        activeStartMs = 0L
        accumulatedActiveMs = 0L
        errorCount = 0
        firstDecodeMs = -1L
        firstDetectMs = -1L
        t0CameraReadyMs = -1L
        tDetectMs = -1L
        tDecodeMs = -1L
        adjustedDetectMs = -1L
        sdkDecodeMs = -1L
        hasQualifiedDetect = false
        firstSuccessMs = -1L
        successBaselineMs = -1L
        restartBaselineMs = -1L
    }

    @Synchronized
    fun getActiveSessionSeq(): Long =
        if (phase == Phase.ACTIVE) sessionSeq else -1L

    @Synchronized
    fun restartSession() {
        // From ACTIVE, PAUSED or WAITING_RESTART this clears per-session timing but keeps
        // sessionSeq, cameraReadyMs and sessionCameraInitMs.
        if (phase == Phase.CLOSED || phase == Phase.WAITING_CAMERA) return
        phase = Phase.WAITING_RESTART
        activeStartMs = 0L
        accumulatedActiveMs = 0L
        errorCount = 0
        firstDecodeMs = -1L
        firstDetectMs = -1L
        t0CameraReadyMs = -1L
        tDetectMs = -1L
        tDecodeMs = -1L
        adjustedDetectMs = -1L
        sdkDecodeMs = -1L
        hasQualifiedDetect = false

        firstSuccessMs = -1L
        successBaselineMs = -1L
        restartBaselineMs = -1L
    }

    @Synchronized
    fun restartIfRunning() {
        // Outside a running phase only the first-success record is cleared, so the next onSuccess
        // sets a new one.
        if (phase != Phase.ACTIVE && phase != Phase.PAUSED) {
            firstSuccessMs = -1L
            successBaselineMs = -1L
            return
        }
        phase = Phase.WAITING_RESTART
        activeStartMs = 0L
        accumulatedActiveMs = 0L
        errorCount = 0
        firstDecodeMs = -1L
        firstDetectMs = -1L
        t0CameraReadyMs = -1L
        tDetectMs = -1L
        tDecodeMs = -1L
        adjustedDetectMs = -1L
        sdkDecodeMs = -1L
        hasQualifiedDetect = false

        firstSuccessMs = -1L
        successBaselineMs = -1L
        restartBaselineMs = -1L

    }

    @Synchronized
    fun start(timeMs: Long) = startOrResume(timeMs)

    @Synchronized
    fun isQualifiedSession(seq: Long): Boolean =
        phase == Phase.ACTIVE && sessionSeq == seq && hasQualifiedDetect

    @Synchronized
    fun recordError() {
        // Errors count in every phase except CLOSED, including before the first start.
        if (phase != Phase.CLOSED) errorCount++
    }

    @Synchronized
    fun onDetected(
        seq: Long,
        nowMs: Long,
        sdkMs: Long
    ) {
        if (phase != Phase.ACTIVE || sessionSeq != seq) return

        val relativeTimeMs = toRelativeMs(nowMs)
        val activeTimeMs = elapsedActiveMs(nowMs)
        // Example: baseTimeMs 1000, nowMs 5000 and sdkMs 300 give relativeTimeMs 4000 and
        // adjustedMs 3700.
        val adjustedMs = if (sdkMs >= 0L) {
            (relativeTimeMs - sdkMs).coerceAtLeast(0L)
        } else {
            relativeTimeMs
        }
        // An SDK duration overwrites the detect fields on every call; without one, only the first
        // call sets them.
        if (sdkMs >= 0L) {
            sdkDecodeMs = sdkMs
            adjustedDetectMs = adjustedMs
            tDecodeMs = relativeTimeMs
            firstDetectMs = activeTimeMs
        } else if (firstDetectMs < 0L) {
            firstDetectMs = activeTimeMs
            tDecodeMs = relativeTimeMs
            if (adjustedDetectMs < 0L) {
                adjustedDetectMs = adjustedMs
            }
        } else if (sdkMs < 0L && adjustedDetectMs < 0L) {
            adjustedDetectMs = adjustedMs
        }

        // Only the first hit sets firstDecodeMs; with activeStartMs 2000 and nothing accumulated,
        // the example gives 3000 - 300 = 2700. Because this blocks onDecoded for the session,
        // hasQualifiedDetect stays false afterwards.
        if (firstDecodeMs < 0L) {
            firstDecodeMs = if (sdkMs >= 0L) {
                (activeTimeMs - sdkMs).coerceAtLeast(0L)
            } else {
                activeTimeMs
            }
            tDetectMs = adjustedMs
            onSuccess(adjustedMs)
        }
    }

    @Synchronized
    fun onSuccess(successMs: Long) {
        // The first non-negative success wins; its baseline is t0CameraReadyMs, or cameraReadyMs
        // once t0 has been cleared.
        if (firstSuccessMs < 0L && successMs >= 0L) {
            firstSuccessMs = successMs
            successBaselineMs = if (t0CameraReadyMs >= 0L) t0CameraReadyMs else cameraReadyMs
        }
    }

    @Synchronized
    fun onDecoded(seq: Long, timeMs: Long) {
        // Ignored for another seq or after a first hit, so only a first decode arriving here marks
        // the session qualified.
        if (phase != Phase.ACTIVE || sessionSeq != seq || firstDecodeMs >= 0L) return
        firstDecodeMs = elapsedActiveMs(timeMs)
        tDetectMs = toRelativeMs(timeMs)
        hasQualifiedDetect = true
        onSuccess(tDetectMs)
    }

    @Synchronized
    fun startOrResume(timeMs: Long) {
        when (phase) {
            Phase.WAITING_CAMERA, Phase.WAITING_RESTART -> {
                // Errors gathered before the first start are kept; those recorded while
                // WAITING_RESTART are dropped.
                val isFirst = phase == Phase.WAITING_CAMERA
                phase = Phase.ACTIVE
                activeStartMs = timeMs
                accumulatedActiveMs = 0L
                if (!isFirst) errorCount = 0
                firstDecodeMs = -1L
                firstDetectMs = -1L
                sessionSeq++
                t0CameraReadyMs = toRelativeMs(timeMs)
                cameraReadyMs = t0CameraReadyMs
                restartBaselineMs = t0CameraReadyMs
                if (isFirst) sessionCameraInitMs = cameraReadyMs
                tDetectMs = -1L
                tDecodeMs = -1L
                adjustedDetectMs = -1L
                sdkDecodeMs = -1L
                hasQualifiedDetect = false
            }
            // Resuming keeps accumulatedActiveMs, so paused time is left out of the elapsed time.
            Phase.PAUSED -> {
                phase = Phase.ACTIVE
                activeStartMs = timeMs
            }
            else -> Unit
        }
    }

    @Synchronized
    fun pause(nowMs: Long) {
        if (phase != Phase.ACTIVE) return
        // Example: active since 2000 and paused at 2500 adds 500; a clock going backwards adds 0.
        accumulatedActiveMs += (nowMs - activeStartMs).coerceAtLeast(0L)
        activeStartMs = 0L
        phase = Phase.PAUSED
    }

    @Synchronized fun getT0CameraReadyMs(): Long = if (t0CameraReadyMs >= 0L) t0CameraReadyMs else cameraReadyMs
    @Synchronized fun getSessionId(): String = sessionId
    @Synchronized fun toRelativeMs(timeMs: Long): Long = (timeMs - baseTimeMs).coerceAtLeast(0L)
    @Synchronized fun getSessionCameraInitMs(): Long = sessionCameraInitMs
    /**
     * Falls back to t0CameraReadyMs, then cameraReadyMs, when no restart baseline is set.
     */
    @Synchronized fun getRestartBaselineMs(): Long = if (restartBaselineMs < 0L) getT0CameraReadyMs() else restartBaselineMs
    @Synchronized fun getFirstSuccessMs(): Long = firstSuccessMs
    @Synchronized
    fun getSuccessDurationMs(): Long {
        val success = firstSuccessMs
        val baseline = successBaselineMs
        // Example: success 3700 with baseline 1000 gives 2700; an unset value, or a success before
        // the baseline, gives -1.
        return if (success >= 0L && baseline >= 0L && success >= baseline) success - baseline else -1L
    }

    @Synchronized
    fun snapshot(nowMs: Long, maxMs: Long): ScanSpeedSnapshot {
        // When not running, this returns zero duration and hasValidStart false, and resets
        // nothing.
        if (phase != Phase.ACTIVE && phase != Phase.PAUSED) {
            return ScanSpeedSnapshot(0L, errorCount, false)
        }
        val activeDelta = if (phase == Phase.ACTIVE && activeStartMs > 0L) {
            (nowMs - activeStartMs).coerceAtLeast(0L)
        } else 0L
        // maxMs must be non-negative or coerceIn throws. Example: 500 accumulated plus a live 4200
        // - 3000 with maxMs 1000 clamps 1700 to 1000.
        val elapsed = (accumulatedActiveMs + activeDelta).coerceIn(0L, maxMs)
        val relativeNowMs = toRelativeMs(nowMs)

        val details = ScanSpeedSnapshot(
            elapsed, errorCount, true,
            sessionId = sessionId,
            t0CameraReadyMs = t0CameraReadyMs,
            tDetectMs = tDetectMs,
            tDecodeMs = tDecodeMs,
            tSuccessMs = relativeNowMs,
            sdkDecodeMs = sdkDecodeMs,
            hasQualifiedDetect = hasQualifiedDetect,
            sessionCameraInitDurationMs = sessionCameraInitMs
        )
        // Each snapshot ends the session in WAITING_RESTART; timing resumes only through
        // startIfWaitingRestart or startOrResume.
        restartIfRunning()
        return details
    }

    @Synchronized
    fun startIfWaitingRestart(timeMs: Long) {
        if (phase == Phase.WAITING_RESTART) {
            startOrResume(timeMs)
        }
    }

    @Synchronized
    fun consumeErrorCount(): Int {
        // Returns the count and zeroes it, so each error is reported once.
        val consumed = errorCount
        errorCount = 0
        return consumed
    }

    /**
     * Not synchronized itself, but called only from synchronized methods while ACTIVE.
     */
    private fun elapsedActiveMs(nowMs: Long): Long =
        accumulatedActiveMs + (nowMs - activeStartMs).coerceAtLeast(0L)

}
