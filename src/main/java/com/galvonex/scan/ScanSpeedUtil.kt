/*
 * Collects scan-timing data in one process-wide instance and sends it as tracking events through
 * SensorsManager.ScanSpeedModule.trackScanSpeed. Round timing lives in a ScanSpeedState, while
 * per-source branch timings sit in a LinkedHashMap that is always accessed under
 * synchronized(branches). Callers feed progress through recordScan, recordElapsed, recordInterval,
 * startBranch, recordBranch and finishBranch. sensorScanSpeed, sensorScanSpeedBatch and
 * reportBranch then turn that state into events, and all three send through trackScan, which
 * catches any Throwable and logs it. A gate made of gated and pending, guarded by lock, can hold
 * back a round start until setIdentifyBlocked(false) is called.
 */
package com.galvonex.scan

import android.os.SystemClock
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor is private, so the only instance is the one getInstance creates, and every field
 * below is shared by all callers.
 */
class ScanSpeedUtil private constructor() {

    companion object {
        private const val LOG_TAG = "ScanSpeedUtil"
        /**
         * 30 minutes, which is 1,800,000 ms. It is passed to state.snapshot and also caps the
         * durations that reportBranch computes.
         */
        private const val TRACK_MAX_MS = 30 * 60 * 1000L

        /**
         * Kotlin's default lazy is synchronized, so the first getInstance call creates exactly one
         * instance even when several threads race.
         */
        private val instanceLazy: Lazy<ScanSpeedUtil> = lazy { ScanSpeedUtil() }

        @JvmStatic
        fun getInstance(): ScanSpeedUtil {
            return instanceLazy.value
        }
    }

    private val startElapsed = SystemClock.elapsedRealtime()
    private val sessionId = System.currentTimeMillis().toString()
    private val state = ScanSpeedState(sessionId, startElapsed)
    /**
     * Keyed by source string; the entry for a source holds the relative start, end and restart
     * times of that branch.
     */
    private val branches = LinkedHashMap<String, BranchTiming>()
    /**
     * Shared across all events of this instance. incrementAndGet means the first event gets
     * sequence 1.
     */
    private val sequence = AtomicLong(0)
    /**
     * sensorActive, dirty, reported and paused only gate tryReport. Nothing in this class clears
     * any of them once set, and reset() leaves them as they are.
     */
    private val sensorActive = AtomicBoolean(false)
    private val reported = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)
    private val dirty = AtomicBoolean(false)
    /**
     * Guards only gated and pending, so gate decisions and pending starts cannot interleave.
     */
    private val lock = Any()

    private var gated = false
    /**
     * True when a start was requested while gated; opening the gate consumes it.
     */
    private var pending = false
    /**
     * Stays -1 until setReportOffset is called, and is then sent unchanged with every event.
     */
    private var reportOffset: Long = -1L

    /**
     * Closes the state and drops all branches. The sequence counter, flags, gate and reportOffset
     * are kept.
     */
    fun reset() {
        state.close()
        synchronized(branches) {
            branches.clear()
        }
    }

    /**
     * 上报一条扫码耗时埋点，并清零错误计数
     */
    private fun trackScan(
        source: String?,
        snapshot: ScanSpeedSnapshot,
        page: String?,
        codeSource: String?,
        code: ScanSpeedCode,
        extra1: String?,
        extra2: String?,
        extra3: String? = null,
        extra4: String? = null,
        meta: String = "",
        sessionInitMs: Long = -1L,
        baselineMs: Long = -1L,
        intervalMs: Long = -1L,
        durationMs: Long = -1L,
        flagged: Boolean = false,
    ) {
        try {
            // With a non-empty session id the next shared counter value is used; otherwise the
            // snapshot's own codeSeq is used. Example: sessionId "S" with the counter at 2 gives
            // code_seq 3 and seq "S-3". Without a session id, seq is just snapshot.sessionId.
            val code_seq = if (snapshot.sessionId.isNotEmpty()) sequence.incrementAndGet() else snapshot.codeSeq
            val seq = if (snapshot.sessionId.isNotEmpty()) {
                "${snapshot.sessionId}-$code_seq"
            } else {
                snapshot.sessionId
            }

            // The arguments are positional and must keep this order. durationMs comes second, and
            // reportOffset is always last.
            SensorsManager.ScanSpeedModule.trackScanSpeed(
                source.orEmpty(),
                durationMs,
                snapshot.errorCount,
                page,
                codeSource,
                code.result,
                code.codeClass,
                extra1.orEmpty(),
                extra2.orEmpty(),
                extra3,
                extra4,
                seq,
                code_seq,
                snapshot.t0CameraReadyMs,
                snapshot.tDetectMs,
                snapshot.tDecodeMs,
                snapshot.tSuccessMs,
                snapshot.sdkDecodeMs,
                meta,
                sessionInitMs,
                baselineMs,
                intervalMs,
                flagged,
                reportOffset,
            )
            // Runs only if trackScanSpeed returned without throwing, so a failed event leaves the
            // error count for the next one.
            state.resetErrorCount()
        } catch (t: Throwable) {
            YZJLog.errorWithThrowable(
                "ScanSpeedUtil",
                "scan_speed track failed: ${t.message}",
                t,
            )

        }
    }


    /**
     * 识别方式：仅扫码识别来源区分 QBAR_DETECT / DECODE_FALLBACK，其它来源为空
     */
    private fun detectSource(codeSource: String?, snapshot: ScanSpeedSnapshot): String {
        return when {
            codeSource == null || codeSource == "扫码识别" -> {
                when {
                    snapshot.hasQualifiedDetect -> "QBAR_DETECT"
                    else -> "DECODE_FALLBACK"
                }

            }

            else -> ""
        }
    }

    fun resetRound() {
        val now = SystemClock.elapsedRealtime()
        state.startOrResume(now)
    }

    /**
     * 上报扫码返回结果
     * @return true 上报成功, false 上报失败(没有开始续扫监听)
     * */
    @JvmOverloads
    fun sensorScanSpeed(
        source: String?,
        page: String?,
        codeSource: String?,
        codeClass: String?,
        codeResult: String?,
        extra1: String? = null,
        extra2: String? = null,
        flagged: Boolean = false,
        extra3: String? = null,
        extra4: String? = null
    ): Boolean {
        // A non-flagged call first records a detection at the current time. recordElapsed does
        // nothing when there is no active session.
        if (!flagged) recordElapsed()
        val now = SystemClock.elapsedRealtime()
        // Read before the snapshot is taken. A negative value means none is known yet, and the
        // value is then derived from the snapshot below.
        var initMs: Long = if (flagged) -1 else state.getSuccessDurationMs()
        val snapshot = state.snapshot(now, TRACK_MAX_MS)
        // Returns without setting any flag or sending anything.
        if (!snapshot.hasValidStart) {
            YZJLog.warn(LOG_TAG, "sensorScanSpeed ignored: no active scan round")
            return false
        }
        sensorActive.set(true)
        dirty.set(true)

        val meta = if (flagged) "" else detectSource(codeSource, snapshot)
        if (!flagged && initMs < 0) {
            initMs = when {
                // Example: camera ready at 200 and detect at 950 give initMs 750. Camera ready at
                // -1, or detect at 150, gives -1.
                snapshot.t0CameraReadyMs < 0 || snapshot.tDetectMs < snapshot.t0CameraReadyMs -> -1L
                else -> snapshot.tDetectMs - snapshot.t0CameraReadyMs
            }
        }
        if (flagged) initMs = -1
        val durationMs = snapshot.durationMs
        // Example: duration 1200 and initMs 750 give 450. The result is -1 when flagged, when
        // initMs is unknown, or when the duration is shorter than initMs.
        val intervalMs =
            if (flagged || initMs < 0 || durationMs < initMs) -1 else durationMs - initMs

        // A flagged call sends -1 for session init, baseline and interval and an empty meta, but
        // still sends the snapshot's durationMs.
        trackScan(
            source,
            snapshot,
            page,
            codeSource,
            ScanSpeedCode(codeClass, codeResult),
            extra1,
            extra2,
            extra3,
            extra4,
            meta,
            if (flagged) -1L else snapshot.sessionCameraInitDurationMs,
            initMs,
            intervalMs,
            durationMs,
            flagged
        )
        return true
    }

    @JvmOverloads
    fun sensorScanSpeedBatch(
        source: String?,
        page: String?,
        codeSource: String?,
        codes: List<ScanSpeedCode>,
        extra1: String? = null,
        extra2: String? = null,
        flagged: Boolean = false,
    ): Boolean {
        // An empty list returns false before any timing is recorded or flag is set.
        if (codes.isEmpty()) return false
        if (!flagged) recordElapsed()
        val now = SystemClock.elapsedRealtime()
        var initMs: Long = if (flagged) -1 else state.getSuccessDurationMs()
        val snapshot = state.snapshot(now, TRACK_MAX_MS)
        if (!snapshot.hasValidStart) {
            YZJLog.warn(LOG_TAG, "sensorScanSpeedBatch ignored: no active scan round")
            return false
        }
        sensorActive.set(true)
        dirty.set(true)

        val meta = if (flagged) "" else detectSource(codeSource, snapshot)
        if (!flagged && initMs < 0) {
            initMs = when {
                snapshot.t0CameraReadyMs < 0 || snapshot.tDetectMs < snapshot.t0CameraReadyMs -> -1
                else -> snapshot.tDetectMs - snapshot.t0CameraReadyMs
            }
        }
        if (flagged) initMs = -1
        val durationMs = snapshot.durationMs
        val intervalMs =
            if (flagged || initMs < 0 || durationMs < initMs) -1 else durationMs - initMs
        val seen = HashSet<String>()
        val uniqueCodes = ArrayList<ScanSpeedCode>()
        for (code in codes) {
            // The NUL separator keeps ("ab","c") and ("a","bc") apart. Null is treated as empty,
            // so a null class or result collides with an empty one. The first occurrence wins and
            // input order is kept.
            val key = (code.codeClass ?: "") + "\u0000" + (code.result ?: "")
            if (seen.add(key)) uniqueCodes.add(code)
        }

        // Every unique code gets its own event with the same snapshot and timings, including the
        // same snapshot errorCount, but each takes a new sequence number.
        for (code in uniqueCodes) {
            trackScan(
                source,
                snapshot,
                page,
                codeSource,
                code,
                extra1,
                extra2,
                null,
                null,
                meta,
                if (flagged) -1 else snapshot.sessionCameraInitDurationMs,
                initMs,
                intervalMs,
                durationMs,
                flagged
            )
        }
        return true
    }

    fun setReportOffset(ms: Long) {
        reportOffset = ms
    }

    /**
     * Opening the gate while a start is pending runs startIfWaitingRestart right away, still under
     * lock. Closing the gate only records the new state.
     */
    fun setIdentifyBlocked(blocked: Boolean) {
        synchronized(lock) {
            gated = blocked
            if (!blocked && pending) {
                pending = false
                state.startIfWaitingRestart(SystemClock.elapsedRealtime())
            }
        }
    }

    /**
     * While gated the start is only marked pending, and opening the gate later calls
     * startIfWaitingRestart rather than start. When not gated, start runs outside the lock.
     */
    fun endIdentifyHold() {
        val ready = synchronized(lock) {
            if (gated) {
                pending = true
                false
            } else {
                true
            }
        }
        if (ready) state.start(SystemClock.elapsedRealtime())
    }

    /**
     * Returns the same active session seq that recordElapsed passes as the first argument to
     * onDetected, which is the position recordScan fills with scanStart.
     */
    fun getScanStart(): Long = state.getActiveSessionSeq()

    /**
     * pending is cleared first, so a later gate opening cannot start a round on behalf of a
     * request made before this stop.
     */
    fun stopRound() {
        synchronized(lock) {
            pending = false
        }
        state.restartSession()
    }

    fun checkRound(scanStart: Long): Boolean = state.isQualifiedSession(scanStart)

    fun flushRound() {
        state.recordError()
    }

    @JvmOverloads
    fun recordScan(scanStart: Long, scanCompleted: Long, qbarDetect: Long) {
        state.onDetected(scanStart, scanCompleted, qbarDetect)
    }

    /**
     * The default -1 is passed through as the third onDetected argument.
     */
    @JvmOverloads
    fun recordElapsed(scanStart: Long = -1L) {
        val activeSession = state.getActiveSessionSeq()
        if (activeSession < 0) return
        val now = SystemClock.elapsedRealtime()
        state.onDetected(activeSession, now, scanStart)
    }

    fun recordInterval(scanStart: Long, scanCompleted: Long) {
        state.onDecoded(scanStart, scanCompleted)
    }

    fun beginIdentify() {
        val ready = synchronized(lock) {
            if (gated) {
                pending = true
                YZJLog.debug(LOG_TAG, "identify start held (processing/dialog), wait gate open")
                false
            } else {
                pending = false
                true
            }
        }
        if (ready) state.startIfWaitingRestart(SystemClock.elapsedRealtime())
    }

    fun removeBranch(source: String) {
        synchronized(branches) {
            branches.remove(source)
        }
    }

    /**
     * Replaces any earlier entry for the source and drops its end and restart times. The album and
     * photo sources also mark success at this start time.
     */
    fun startBranch(source: String) {
        val relativeMs = state.toRelativeMs(SystemClock.elapsedRealtime())
        synchronized(branches) {
            branches[source] = BranchTiming(relativeMs)
        }
        if (source == "扫码识别-相册" || source == "拍照识别") {
            state.onSuccess(relativeMs)
        }
    }

    @JvmOverloads
    fun recordBranch(source: String, ignore: Boolean = false) {
        val relativeMs = state.toRelativeMs(SystemClock.elapsedRealtime())
        synchronized(branches) {
            val item = branches[source] ?: BranchTiming(relativeMs).also {
                branches[source] = it
            }
            if (item.t1EndRelativeMs < 0) {
                item.t1EndRelativeMs = relativeMs
            }
            if (ignore && item.t2StartRelativeMs < 0) {
                item.t2StartRelativeMs = relativeMs
            }
        }
        state.onSuccess(relativeMs)
    }

    /**
     * Does nothing when the source has no entry. Only the first call sets the restart time.
     */
    fun finishBranch(source: String) {
        val relativeMs = state.toRelativeMs(SystemClock.elapsedRealtime())
        synchronized(branches) {
            val item = branches[source] ?: return
            if (item.t2StartRelativeMs < 0) {
                item.t2StartRelativeMs = relativeMs
            }
        }
    }

    fun flushRoundState() {
        state.recordError()
    }

    fun finishRound() {
        val now = SystemClock.elapsedRealtime()
        state.pause(now)
    }

    @JvmOverloads
    fun reportBranch(
        source: String?,
        page: String?,
        codeSource: String,
        codeClass: String?,
        codeResult: String?,
        extra1: String? = null,
        extra2: String? = null,
        extra3: String? = null,
        extra4: String? = null,
    ): Boolean {
        // The entry is removed before any check, so a second call for the same source finds
        // nothing and returns false.
        val t2 = state.toRelativeMs(SystemClock.elapsedRealtime())
        val item = synchronized(branches) {
            branches.remove(codeSource)
        }
        if (item == null || item.reported) {
            YZJLog.warn(LOG_TAG, "reportBranch ignored: no active branch, source=$codeSource")
            return false
        }
        item.reported = true
        val initMs = state.t0CameraReadyMs
        val sessionInitMs = state.sessionCameraInitMs
        val t1EndMs = item.t1EndRelativeMs
        val restartBaselineMs = state.restartBaselineMs
        // If no success duration is known, the baseline falls back to the branch end minus the
        // restart baseline, floored at 0. Example: 3000 - 1200 gives 1800.
        var baselineMs = state.getSuccessDurationMs()
        if (baselineMs < 0) {
            baselineMs = if (restartBaselineMs < 0 || t1EndMs < 0) {
                -1
            } else {
                (t1EndMs - restartBaselineMs).coerceAtLeast(0)
            }
        }
        val firstSuccessMs = state.firstSuccessMs

        dirty.set(true)
        // The error count is taken here, and trackScan resets it again after a successful send.
        val errors = state.consumeErrorCount()
        // Example: t2 at 5000 with a restart baseline of 1200 gives 3800. The value is clamped to
        // the range 0 to 1,800,000.
        val durationMs = if (restartBaselineMs < 0) {
            -1
        } else {
            (t2 - restartBaselineMs).coerceAtLeast(0).coerceAtMost(TRACK_MAX_MS)
        }
        // Example: duration 3800 and baseline 1800 give 2000. Otherwise the value is t2 minus the
        // first success time, or -1 if neither case applies.
        val sessionIntervalMs = when {
            baselineMs >= 0 && durationMs >= baselineMs -> durationMs - baselineMs
            firstSuccessMs >= 0 && t2 >= firstSuccessMs -> t2 - firstSuccessMs
            else -> -1L
        }
        // Time from the branch's restart point to now, capped at TRACK_MAX_MS. It is -1 when there
        // is no restart point or the clock is earlier than it.
        val intervalMs = when {
            item.t2StartRelativeMs < 0 -> -1
            t2 < item.t2StartRelativeMs -> -1
            else -> (t2 - item.t2StartRelativeMs).coerceAtMost(TRACK_MAX_MS)
        }
        // Built directly instead of through state.snapshot: fixed zeros and true, plus this
        // branch's times in their constructor positions.
        val snapshot = ScanSpeedSnapshot(
            0L,
            errors,
            true,
            state.sessionId,
            0L,
            initMs,
            0L,
            if (item.t2StartRelativeMs >= 0) item.t2StartRelativeMs else -1L,
            t2,
            intervalMs,
            false,
            sessionInitMs
        )
        trackScan(
            source,
            snapshot,
            page,
            codeSource,
            ScanSpeedCode(codeClass, codeResult),
            extra1,
            extra2,
            extra3,
            extra4,
            "",
            sessionInitMs,
            baselineMs,
            sessionIntervalMs,
            durationMs,
            flagged = false
        )
        // Runs only after the event has been sent.
        state.restartIfRunning()
        return true
    }

    fun abandonBranch(codeSource: String) {
        flushRoundState()
        removeBranch(codeSource)
    }

    fun tryReport(source: String?, page: String?, codeSource: String?, codeClass: String?): Boolean {
        // The branch runs only while no flag is set and the state is running. It then takes a
        // snapshot and sets reported, which turns the branch off for good. The method always
        // returns false.
        if (!dirty.get() && !sensorActive.get() && !reported.get() && !paused.get()) {
            if (!state.isRunning()) {
                return false
            }
            state.snapshot(SystemClock.elapsedRealtime(), TRACK_MAX_MS)
            reported.set(true)
        }
        return false
    }

    /**
     * Setting paused permanently blocks tryReport's branch. The method always returns false.
     */
    fun markHeld(source: String?, page: String?, codeSource: String?, codeClass: String?): Boolean {
        paused.set(true)
        return false
    }

}
