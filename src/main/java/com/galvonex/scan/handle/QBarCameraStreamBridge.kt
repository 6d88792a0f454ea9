/*
 * Feeds camera NV21 preview frames into the QBarCodeKit camera stream and passes decoded results
 * to one ResultListener. ensureStarted checks the frame size. It then either reuses a running
 * stream of the same size or releases and re-initialises it, registering a callback that accepts
 * one result batch per arming. feedFrame pushes frames only while both started and recognizing are
 * set. After a batch is delivered, the SDK stream is stopped and recognizing stays false until
 * resumeRecognizing or a same-size ensureStarted re-arms it. release tears the stream down and
 * drops the listener, so ensureStarted must run again before frames are accepted.
 */
package com.galvonex.scan.handle

import android.content.Context
import android.graphics.Point
import com.tencent.scanlib.kit.QBarCodeKit
import com.tencent.scanlib.model.ScanResultWithDetect
import com.tencent.scanlib.stream.CameraStreamListener
import com.tencent.scanlib.stream.QbarStreamInputConfig
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean

class QBarCameraStreamBridge {

    companion object

    /**
     * Called from the SDK scan callback with only the entries whose decoded data is non-empty, and
     * at most once until the stream is re-armed.
     */
    fun interface ResultListener {
        fun onResults(results: List<@JvmSuppressWildcards ScanResultWithDetect>)
    }

    /**
     * Size of the running stream, kept at zero while stopped. It is volatile because feedFrame and
     * matchesFrameSize read it without the monitor that ensureStarted holds.
     */
    @Volatile
    private var frameWidth = 0

    @Volatile
    private var frameHeight = 0

    @Volatile
    private var resultListener: ResultListener? = null

    /**
     * True only between a successful initCameraStream and the next releaseStream.
     */
    private val started = AtomicBoolean(false)

    /** 防重复回调：识别一条后置 false，直至 [resumeRecognizing] 恢复流。 */
    private val recognizing = AtomicBoolean(true)

    @Synchronized
    fun ensureStarted(
        context: Context,
        frameWidth: Int,
        frameHeight: Int,
        previewViewSize: Point,
        cameraRotation: Int,
        resultListener: ResultListener
    ): Boolean {
        // For example, a 1x480 frame or a preview width of 0 returns false and leaves any running
        // stream untouched.
        if (frameWidth < 2 || frameHeight < 2 || previewViewSize.x <= 0 || previewViewSize.y <= 0) {
            YZJLog.warn(
                "QBarCameraStreamBridge",
                "ensureStarted invalid size frame=${frameWidth}x${frameHeight} preview=$previewViewSize"
            )
            return false
        }
        // NV21 subsamples chroma 2x2, so a 641x480 frame is rejected here before the current
        // stream is released.
        if (frameWidth % 2 != 0 || frameHeight % 2 != 0) {
            YZJLog.warn(
                "QBarCameraStreamBridge",
                "ensureStarted NV21 尺寸须为偶数: ${frameWidth}x${frameHeight}"
            )
            return false
        }
        // Stored before initialisation, so the listener is replaced even when the init below then
        // fails.
        this.resultListener = resultListener
        // When the frame size is unchanged, the running stream is reused and re-armed; a stream
        // stopped after a delivered result is restarted. A changed preview size or rotation is
        // not applied in this case.
        if (started.get() &&
            this.frameWidth == frameWidth &&
            this.frameHeight == frameHeight
        ) {
            if (!recognizing.get()) {
                resumeRecognizing()
            }
            return true
        }
        // A size change or a stopped stream reaches this point: the old SDK stream is stopped and
        // released before a new one is created.
        releaseStream()
        return try {
            val config = QbarStreamInputConfig().apply {
                setSize(Point(frameWidth, frameHeight))
                setPreViewSize(Point(previewViewSize.x, previewViewSize.y))
                setCameraRotation(cameraRotation)
            }
            QBarCodeKit.getInstance().initCameraStream(
                context,
                config,
                object : CameraStreamListener {
                    override fun onScanResult(
                        list: MutableList<ScanResultWithDetect>?,
                        ratio: Float
                    ) {
                        if (list.isNullOrEmpty()) {
                            return
                        }
                        // Only the first non-empty callback after arming gets past this
                        // compareAndSet; concurrent or later ones are logged and dropped.
                        if (!recognizing.compareAndSet(true, false)) {
                            YZJLog.debug(
                                "QBarCameraStreamBridge",
                                "onScanResult ignored (not accepting) size=${list.size}"
                            )
                            return
                        }
                        runCatching {
                            // The stream is stopped before delivery so the SDK decodes no further
                            // frames while the listener handles this batch.
                            QBarCodeKit.getInstance().onStopCameraStreamCurrent()
                        }.onFailure {
                            YZJLog.warn("QBarCameraStreamBridge", "onStopCameraStreamCurrent: ${it.message}")
                        }
                        val filtered = list.filter { item ->
                            item?.scanResult?.data?.isNotEmpty() == true
                        }
                        YZJLog.debug(
                            "mtp-scan",
                            "[QBarStream] onScanResult size=${filtered.size} ratio=$ratio " +
                                "frame=${frameWidth}x${frameHeight}"
                        )
                        // Every entry lacked data, so the stream re-arms and restarts itself; the
                        // caller is not involved.
                        if (filtered.isEmpty()) {
                            recognizing.set(true)
                            runCatching {
                                QBarCodeKit.getInstance().onReStartCameraStreamCurrent()
                            }.onFailure {
                                YZJLog.warn("QBarCameraStreamBridge", "restart after empty map: ${it.message}")
                            }
                            return
                        }
                        // recognizing stays false after delivery, so feedFrame discards frames
                        // until resumeRecognizing is called.
                        this@QBarCameraStreamBridge.resultListener?.onResults(filtered)
                    }

                    // Failures are only logged; started and recognizing keep their values.
                    override fun onFail(code: Int, msg: String?) {
                        YZJLog.warn("mtp-scan", "[QBarStream] onFail code=$code msg=$msg")
                    }
                }
            )
            // Size and flags are set only after initCameraStream returns; if it throws, the catch
            // leaves the state that releaseStream already cleared.
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight
            started.set(true)
            recognizing.set(true)
            YZJLog.infoWithTag(
                "mtp-scan",
                "[QBarStream] init ok frame=${frameWidth}x${frameHeight} " +
                    "preview=${previewViewSize.x}x${previewViewSize.y} rot=$cameraRotation"
            )
            true
        } catch (t: Throwable) {
            YZJLog.errorWithThrowable(
                "QBarCameraStreamBridge",
                "ensureStarted failed: ${t.message}",
                t
            )
            started.set(false)
            false
        }
    }

    /**
     * Not synchronized; it relies on the volatile and atomic fields, so it can run on the camera
     * thread while the other methods hold the monitor.
     */
    fun feedFrame(frameNv21: ByteArray) {
        if (!started.get() || !recognizing.get()) {
            return
        }
        // NV21 holds a full Y plane plus an interleaved VU plane of half that size: 1280x720 needs
        // 921600 + 460800 = 1382400 bytes. Longer arrays are passed through.
        val expected = (frameWidth * frameHeight * 3) / 2
        if (frameNv21.size < expected) {
            YZJLog.warn(
                "mtp-scan",
                "[QBarStream] feed 长度不足 size=${frameNv21.size} expect=$expected " +
                    "frame=${frameWidth}x${frameHeight}"
            )
            return
        }
        runCatching {
            QBarCodeKit.getInstance().onCameraStreamFrameData(frameNv21)
        }.onFailure {
            YZJLog.warn("QBarCameraStreamBridge", "feed failed: ${it.message}")
        }
    }

    /**
     * Returns false while stopped, because releaseStream clears started and zeroes both sizes.
     */
    fun matchesFrameSize(width: Int, height: Int): Boolean {
        return started.get() && frameWidth == width && frameHeight == height
    }

    @Synchronized
    fun release() {
        releaseStream()
        resultListener = null
    }

    /** 恢复识别并重开 SDK 识别流。 */
    @Synchronized
    fun resumeRecognizing() {
        // No-op while stopped; only ensureStarted can bring the stream back.
        if (!started.get()) {
            return
        }
        recognizing.set(true)
        runCatching {
            QBarCodeKit.getInstance().onReStartCameraStreamCurrent()
            YZJLog.debug("mtp-scan", "[QBarStream] resumeRecognizing")
        }.onFailure {
            YZJLog.warn("QBarCameraStreamBridge", "resumeRecognizing: ${it.message}")
        }
    }

    /** 停识别流并释放 SDK；下次向流投喂前须 [ensureStarted]。 */
    private fun releaseStream() {
        // recognizing is cleared first so concurrent feedFrame calls return early before the SDK
        // stream is released.
        recognizing.set(false)
        // getAndSet makes the SDK stop and release run once per start; calling this when already
        // stopped only zeroes the sizes.
        val wasStarted = started.getAndSet(false)
        if (!wasStarted) {
            frameWidth = 0
            frameHeight = 0
            return
        }
        runCatching {
            QBarCodeKit.getInstance().onStopCameraStreamCurrent()
        }
        // If releaseWithStream throws, reset is tried, and a warning is logged only when both
        // fail. A failure from the stop call above is ignored.
        runCatching {
            QBarCodeKit.getInstance().releaseWithStream()
        }.onFailure {
            runCatching {
                QBarCodeKit.getInstance().reset()
            }.onFailure { e ->
                YZJLog.warn("QBarCameraStreamBridge", "release stream: ${it.message}; reset: ${e.message}")
            }
        }
        frameWidth = 0
        frameHeight = 0
        YZJLog.debug("mtp-scan", "[QBarStream] released")
    }
}
