/*
 * Runs a separate QbarNative session on bitmap snapshots on one background thread. For each frame
 * it logs whether the detector reported code boxes, the decoder produced text, both, or neither.
 * It notifies a listener when any detected box passes isQualifiedRegion. probeBitmap copies the
 * pixels on the caller's thread, and the probing flag allows one snapshot in flight, dropping
 * frames that arrive meanwhile. probePixels creates the session lazily through initSession,
 * converts the pixels, then runs ScanImage, GetCodeDetectInfo and GetResultsWithDetectInfo in that
 * order under sessionLock, so the three calls read one frame's state. The counters persist across
 * calls and feed throttled statistics logs.
 */
package com.galvonex.scan.handle

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.tencent.scanlib.util.j_2
import com.tencent.scanlib.util.k
import com.tencent.scanlib.jni.QBarImageUtil
import com.tencent.scanlib.jni.QbarNative
import com.tencent.scanlib.kit.QBarCodeKit
import com.galvonex.logsdk.YZJLog
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 独立 QbarNative 会话，每帧：ScanImage + GetCodeDetectInfo + GetResultsWithDetect，用于识别「只检测到码框、未输出解码结果」及同帧结果匹配。
 */
object QBarGetCodeDetectInfoProbe {

    /** false 时 [probeBitmap] 直接返回。 */
    @JvmField
    var enabled: Boolean = true

    /**
     * Both the detect-info and result arrays use this size, so at most three boxes and three
     * decodes per frame are inspected.
     */
    private const val batchSize = 3

    /**
     * A single daemon thread: probes run one at a time and do not keep the process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "mtp-qbar-probe").apply { isDaemon = true }
    }

    /**
     * Advanced once per completed probe and once per throttled failure message, so the every-30
     * and every-100 cadences count both.
     */
    private val frameCounter = AtomicInteger(0)
    private val detectOnlyCount = AtomicInteger(0)
    private val bothCount = AtomicInteger(0)
    private val decodeOnlyCount = AtomicInteger(0)
    /**
     * Set in probeBitmap and cleared on every exit path: bad size, snapshot failure, scheduling
     * failure, and the task's finally block. Frames that arrive while it is set are dropped, not
     * queued.
     */
    private val probing = AtomicBoolean(false)

    private var session: QbarNative? = null
    private var sessionId: Int = -1
    private val sessionLock = Any()
    /**
     * Once an Init attempt fails, initSession returns -1 for the rest of the process, so the probe
     * stays inactive.
     */
    private var initAttempted = false
    private var initErrorLogged = false

    /**
     * 基于 Bitmap 逐像素快照执行 probe。
     */
    @JvmStatic
    fun probeBitmap(bitmap: Bitmap?, context: Context?, listener: QualifiedDetectListener?) {
        if (!enabled || bitmap == null || context == null) return
        if (bitmap.isRecycled) return
        if (!probing.compareAndSet(false, true)) return
        val w = bitmap.width
        val h = bitmap.height
        if (w <= 0 || h <= 0) {
            probing.set(false); return
        }
        val startMs = SystemClock.elapsedRealtime()
        val pixels: IntArray
        try {
            // multiplyExact throws ArithmeticException on overflow, which the catch turns into a
            // logged early return; 1920x1080 needs 2073600 ints.
            pixels = IntArray(Math.multiplyExact(w, h))
            // The copy is taken synchronously, so after this method returns the worker never
            // touches the caller's bitmap.
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        } catch (t: Throwable) {
            probing.set(false)
            YZJLog.errorWithThrowable("mtp-qbar-detect", "probeBitmap snapshot error: ${t.message}", t)
            return
        }
        val appCtx = context.applicationContext
        try {
            executor.execute {
                val t1 = SystemClock.elapsedRealtime()
                try {
                    val matched = probePixels(pixels, w, h, appCtx)
                    // The listener receives the elapsedRealtime taken before the snapshot, not the
                    // completion time.
                    if (matched && null != listener) {
                        listener.onQualifiedDetected(startMs)
                    }
                } catch (t: Throwable) {
                    YZJLog.errorWithThrowable("mtp-qbar-detect", "probeBitmap async error: ${t.message}", t)
                } finally {
                    probing.set(false)
                    YZJLog.debug("mtp-qbar-detect", "probeBitmap async costMs=${SystemClock.elapsedRealtime() - t1}")
                }
            }
        } catch (t: Throwable) {
            // If execute throws, for example RejectedExecutionException, the flag is cleared so
            // later frames are not blocked forever.
            probing.set(false)
            YZJLog.errorWithThrowable("mtp-qbar-detect", "probeBitmap schedule error: ${t.message}", t)
        }
    }

    /** 合格条件 — 委托 [isQualifiedRegion]。 */
    private fun isQualified(info: QbarNative.QBarCodeDetectInfo, pts: QbarNative.QBarPoint): Boolean {
        // The bounding box comes from the four corners. Corners with x spanning 10..260 and y
        // spanning 50..100 give width 250, height 50 and ratio 5, which qualifies only with
        // point_cnt 4, readerId 1 and prob at least 0.7.
        val minX = minOf(pts.x0, pts.x1, pts.x2, pts.x3)
        val maxX = maxOf(pts.x0, pts.x1, pts.x2, pts.x3)
        val minY = minOf(pts.y0, pts.y1, pts.y2, pts.y3)
        val maxY = maxOf(pts.y0, pts.y1, pts.y2, pts.y3)
        return isQualifiedRegion(pts.point_cnt, info.readerId, info.prob, maxX - minX, maxY - minY)
    }

    private fun probePixels(pixels: IntArray, w: Int, h: Int, context: Context): Boolean {
        val sid = initSession(context)
        if (sid < 0) return false
        val s = session ?: return false

        val nv21 = ByteArray(w * h)
        val convertRet = QBarImageUtil.transBytes(pixels, nv21, w, h)
        if (convertRet != 0) {
            logThrottled("transBytes failed ret=$convertRet ${w}x$h")
            return false
        }

        val detectLines = ArrayList<String>(batchSize)
        val decodeLines = ArrayList<String>(batchSize)
        var qualified = false
        var scanRet: Int
        var getInfoRet: Int
        synchronized(sessionLock) {
            // A negative return ends the probe before any detect info or results are read.
            scanRet = s.ScanImage(nv21, w, h, sid)
            if (scanRet < 0) {
                logThrottled("ScanImage failed ret=$scanRet sessionId=$sid")
                return false
            }

            // Fresh objects are created per frame, so slots the SDK does not fill keep their
            // default values and are skipped below.
            val infos = Array(batchSize) { QbarNative.QBarCodeDetectInfo() }
            val pts = Array(batchSize) { QbarNative.QBarPoint() }
            getInfoRet = s.GetCodeDetectInfo(infos, pts, sid)

            for (i in 0 until batchSize) {
                val info = infos[i]
                val point = pts[i]
                // A slot counts as empty only when all three fields are at their defaults; !(prob
                // > 0f) also treats NaN as non-positive.
                if (!(info.prob > 0f) && point.point_cnt <= 0 && info.readerId == 0) {
                    continue
                }
                // The frame qualifies if any one slot qualifies, whatever the other slots hold.
                if (isQualified(info, point)) {
                    qualified = true
                }
                detectLines.add(
                    "i=$i readerId=${info.readerId} prob=${info.prob} point_cnt=${point.point_cnt} " +
                        "pts=[(${point.x0},${point.y0})(${point.x1},${point.y1})(${point.x2},${point.y2})(${point.x3},${point.y3})]"
                )
            }

            // Each slot is pre-filled with empty names and a 1024-byte data buffer; a slot whose
            // typeName is still empty afterwards is treated as unfilled.
            val resWithDetect = Array(batchSize) {
                QbarNative.QBarResultWithDetect().apply {
                    charset = ""
                    typeName = ""
                    data = ByteArray(1024)
                }
            }
            s.GetResultsWithDetectInfo(resWithDetect, sid)

            for (i in 0 until batchSize) {
                val r = resWithDetect[i]
                val typeName = r.typeName ?: ""
                if (typeName.isEmpty()) continue
                val text = decodeText(r)
                // A decode whose trimmed text is empty is not counted, so a slot with a type but
                // no readable text does not make the frame count as decoded.
                if (text.isNotEmpty()) {
                    decodeLines.add("type=${r.typeName} dataLen=${text.length} prob=${r.prob}")
                }
            }
        }

        val detectCount = detectLines.size
        val decodeCount = decodeLines.size
        val frame = frameCounter.incrementAndGet()
        // Detect-only and decode-only frames log warnings, frames with both log at info level, and
        // a frame with neither is logged only on every 30th frame count.
        if (detectCount > 0 && decodeCount == 0) {
            val n = detectOnlyCount.incrementAndGet()
            YZJLog.warn(
                "mtp-qbar-detect",
                "DETECT_ONLY#$n frame=$frame scanRet=$scanRet detectRet=$getInfoRet " +
                    "detect=$detectCount decode=0 qualified=$qualified " +
                    "→ 可能「只检测到码框未解出」 | ${detectLines.joinToString("; ")}"
            )
        } else if (detectCount > 0 && decodeCount > 0) {
            val n = bothCount.incrementAndGet()
            YZJLog.infoWithTag(
                "mtp-qbar-detect",
                "BOTH#$n frame=$frame scanRet=$scanRet detectRet=$getInfoRet " +
                    "detect=$detectCount decode=$decodeCount qualified=$qualified " +
                    "| detect=[${detectLines.joinToString("; ")}] " +
                    "| decode=[${decodeLines.joinToString("; ")}]"
            )
        } else if (detectCount == 0 && decodeCount > 0) {
            val n = decodeOnlyCount.incrementAndGet()
            YZJLog.warn(
                "mtp-qbar-detect",
                "DECODE_ONLY#$n frame=$frame scanRet=$scanRet detectRet=$getInfoRet " +
                    "detect=0 decode=$decodeCount → GetCodeDetectInfo 无输出 | ${decodeLines.joinToString("; ")}"
            )
        } else if (frame % 30 == 0) {
            YZJLog.debug(
                "mtp-qbar-detect",
                "EMPTY frame=$frame scanRet=$scanRet detectRet=$getInfoRet detect=0 decode=0 (throttled every 30)"
            )
        }
        if (frame % 100 == 0) {
            YZJLog.debug(
                "mtp-qbar-detect",
                "stats frame=$frame detectOnly=${detectOnlyCount.get()} both=${bothCount.get()} " +
                    "decodeOnly=${decodeOnlyCount.get()} sessionId=$sid"
            )
        }
        return qualified
    }

    private fun decodeText(detect: QbarNative.QBarResultWithDetect): String {
        return try {
            // A null charset falls back to UTF-8. An unsupported or invalid name makes
            // Charset.forName throw, and the method returns an empty string. The trim removes
            // control characters and NULs, including the zero-filled tail of the 1024-byte buffer.
            String(detect.data ?: ByteArray(0), Charset.forName(detect.charset ?: "UTF-8"))
                .trim { it <= ' ' || it == '\u0000' }
        } catch (_: Exception) {
            ""
        }
    }

    private fun initSession(context: Context): Int {
        synchronized(sessionLock) {
            // A successfully created session is cached and reused for every later frame.
            if (sessionId >= 0 && session != null) {
                return sessionId
            }
            if (initAttempted && sessionId < 0) {
                return -1
            }
            initAttempted = true
            return try {
                // Prefer the first SDK class; fall back to the second one if it is absent
                val utilClass = try {
                    k::class.java
                } catch (_: NoClassDefFoundError) {
                    j_2::class.java
                }
                // Looks up a public static method named a taking a Context; a reflection failure
                // or a result that is not a QbarAiModelParam ends in the catch below.
                val getParam = utilClass.getMethod("a", Context::class.java)
                val param = getParam.invoke(null, context) as QbarNative.QbarAiModelParam
                val s = QbarNative()
                // A non-negative return value is the session id passed to every later native call
                // on this instance.
                val rc = s.Init(1, 1, "ANY", "UTF-8", param)
                if (rc >= 0) {
                    // Uses the reader list configured on QBarCodeKit, or the fixed list when that
                    // is null.
                    val readers = QBarCodeKit.readers ?: intArrayOf(2, 1, 4, 5, 3)
                    val setReadersRet = s.SetReaders(readers, readers.size, rc)
                    sessionId = rc
                    session = s
                    YZJLog.infoWithTag(
                        "mtp-qbar-detect",
                        "独立会话 Init 成功 sessionId=$rc setReadersRet=$setReadersRet " +
                            "readers=${readers.contentToString()} version=${QbarNative.GetVersion()}"
                    )
                    rc
                } else {
                    // Only the first failure is logged, since later calls return -1 before
                    // reaching Init.
                    if (!initErrorLogged) {
                        initErrorLogged = true
                        YZJLog.error("mtp-qbar-detect", "独立会话 Init 失败 sessionId=$rc，无法验证 GetCodeDetectInfo")
                    }
                    -1
                }
            } catch (t: Throwable) {
                if (!initErrorLogged) {
                    initErrorLogged = true
                    YZJLog.errorWithThrowable("mtp-qbar-detect", "独立会话 Init 异常: ${t.message}", t)
                }
                -1
            }
        }
    }

    private fun logThrottled(msg: String) {
        // Failures share the frame counter, so a run of failures logs one message per 30 counts
        // rather than one per frame.
        val frame = frameCounter.incrementAndGet()
        if (frame % 30 == 0) {
            YZJLog.debug("mtp-qbar-detect", "$msg (throttled every 30)")
        }
    }
}
