/*
 * Binds a preview, a YUV analysis stream and an image-capture use case to a lifecycle on a chosen
 * back camera, then fans each analysis frame out to scan decoding, a streaming NV21 listener and
 * one-shot JPEG crops. bindCamera resolves the provider asynchronously and hands off to bindOnMain
 * on the main handler. bindOnMain builds the use cases, picks a camera through resolveBackCamera
 * (macro lens heuristic, then extension AUTO, then the default back camera) and installs
 * processFrame on one shared executor. Atomic flags set by callers decide what processFrame does
 * with each frame, and stopAnalysis or release clears them. Pending capture callbacks are shared
 * by captureJpeg, processFrame, the timeout runnable and clearPendingCapture; each takes and nulls
 * both callbacks before posting a result to the main thread.
 */
package com.galvonex.scan.handle

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceHolder

import androidx.annotation.MainThread
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.common.util.concurrent.ListenableFuture
import com.galvonex.logsdk.YZJLog
import com.galvonex.scan.ocr.ImageCropHelper

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Size
import android.view.Display
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.extensions.ExtensionMode
import androidx.camera.extensions.ExtensionsManager
import com.galvonex.common.util.OCDThreadUtils
import java.util.Locale
import java.util.concurrent.Executor

/**
 * CameraX 生命周期绑定与缩放控制。
 *
 * 预览：[Preview.Builder]，像素由 CameraX 与设备协商得到。
 * - 预览目标为外部 [android.graphics.SurfaceTexture] 或 [SurfaceHolder]；
 * 拍照：[ImageCapture]
 * 扫码解码：[ImageAnalysis]
 *
 * @property selectedCamera 当前相机选路结果描述。
 */
class CameraXScanSession {

    companion object {
        internal const val TAG = "CameraXScanSession"

        /**
         * Returns true only when findMacroSelector finds a separate macro camera, so a device that
         * would fall back to extension AUTO or the default back camera reports false; every call
         * repeats the full enumeration and its logging.
         */
        @JvmStatic
        fun isSupported(provider: ProcessCameraProvider): Boolean = findMacroSelector(provider) != null
    }

    /**
     * Set in bindOnMain and nulled by release; while cameraControl or camera is null, setTorch and
     * setZoomRatio do nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var cameraControl: CameraControl? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * 作为预览目标的外部 [SurfaceHolder]，供 release 时移除 callback。
     */
    private var previewSurfaceOwner: SurfaceHolder? = null

    /**
     * Written from the caller's thread and read on the analysis executor; it receives message
     * what=0 carrying a ScanFramePayload.
     */
    @Volatile
    private var decodeHandler: Handler? = null

    @Volatile
    private var frameListener: Nv21FrameListener? = null

    fun interface Nv21FrameListener {
        /** 在分析帧回调中调用，参数为当前帧 NV21 数据及宽高 */
        fun onNv21Frame(nv21: ByteArray, width: Int, height: Int)
    }

    /**
     * Set by captureJpeg and read once by the next capturing frame in processFrame, which clears
     * cropRect; rect coordinates are those of the analysis frame passed to the crop helper.
     */
    @Volatile
    private var cropRect: Rect? = null

    @Volatile
    private var cropWidth = 0

    @Volatile
    private var cropHeight = 0

    /**
     * One-shot result callbacks for the pending capture; deliverJpeg and clearPendingCapture null
     * both before anything is posted, so at most one of them runs per request.
     */
    @Volatile
    private var jpegCallback: Consumer<ByteArray>? = null

    @Volatile
    private var errorCallback: Runnable? = null

    /**
     * routeSummary of the camera chosen by the last bind; empty until bindOnMain reaches camera
     * resolution.
     */
    @Volatile
    var selectedCamera: String = ""
        private set

    /**
     * Internal so TakeJpegCallback can post results to the main thread through the session.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One-way switch: once set, bindOnMain, processFrame and captureJpeg stop doing work, and
     * nothing here resets it, so a released session cannot be bound again.
     */
    private val released = AtomicBoolean(false)
    /**
     * Set after a successful bind and by resumeAnalysis; cleared by stopAnalysis and release.
     * processFrame and captureJpeg both check it.
     */
    private val analysisReady = AtomicBoolean(false)
    /**
     * processFrame consumes this with getAndSet(false), so each setDecodeHandler call arms
     * decoding for exactly one analysed frame.
     */
    private val decodeEnabled = AtomicBoolean(false)
    /**
     * One-shot like decodeEnabled: the first frame after captureJpeg takes the request.
     */
    private val captureRequested = AtomicBoolean(false)
    /**
     * Read without clearing, so every frame goes to the listener until stopStreamFeed.
     */
    private val streamFeedEnabled = AtomicBoolean(false)
    /**
     * Increments only for frames actually posted to the decode handler, giving each payload an
     * increasing seq.
     */
    private val frameSequence = AtomicLong(0L)
    /** ImageAnalysis 输出帧宽高缓存，变化时通知 [CameraOperation] */
    private var lastWidth = 0
    private var lastHeight = 0
    /**
     * Kept as one instance so removeCallbacks can cancel the pending 3-second timeout.
     */
    private val captureTimeoutRunnable = Runnable { onCaptureTimeout() }

/**
 * 异步获取 ProcessCameraProvider，就绪后在主线程绑定预览、分析与拍照用例。
 */
@MainThread
fun bindCamera(
    lifecycleOwner: LifecycleOwner,
    appContext: Context,
    previewTarget: Any,
    width: Int,
    height: Int,
    onSuccess: Runnable,
    onFailure: Runnable
) {
        // The listener runs on the main executor once the provider future completes. previewTarget
        // is expected to be a SurfaceTexture or SurfaceHolder; for any other type the surface
        // request is left unanswered.
        val providerFuture = ProcessCameraProvider.getInstance(appContext)
        providerFuture.addListener(
            { onProviderReady(providerFuture, onFailure, lifecycleOwner, appContext, previewTarget, width, height, onSuccess) },
            ContextCompat.getMainExecutor(appContext)
        )
    }

    /** ProcessCameraProvider 异步就绪，切到主线程继续绑定 */
    private fun onProviderReady(
        provFuture: ListenableFuture<*>,
        onFailure: Runnable,
        lifecycleOwner: LifecycleOwner,
        appContext: Context,
        surfaceTexture: Any,
        width: Int,
        height: Int,
        onSuccess: Runnable
    ) {
        // The future has already completed when this listener runs, so get() returns without
        // waiting; binding is still posted to a later main-loop turn.
        try {
            @Suppress("UNCHECKED_CAST")
            val cameraProvider = provFuture.get() as ProcessCameraProvider
            mainHandler.post { dispatchBind(lifecycleOwner, appContext, surfaceTexture, width, height, cameraProvider, onSuccess, onFailure) }
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable(TAG,"[扫码相机] ProcessCameraProvider 失败: " + e.message, e)
            // Provider failure reports onFailure but does not call release, so the session can
            // still be bound again.
            mainHandler.post(onFailure)
        }
    }

    // MARK: - CameraX 绑定

    private fun dispatchBind(
        lifecycleOwner: LifecycleOwner,
        appContext: Context,
        surfaceTexture: Any,
        width: Int,
        height: Int,
        cameraProvider: ProcessCameraProvider,
        onSuccess: Runnable,
        onFailure: Runnable
    ) = bindOnMain(lifecycleOwner, appContext, surfaceTexture, width, height, cameraProvider, onSuccess, onFailure)

    @MainThread
    private fun bindOnMain(
        lifecycleOwner: LifecycleOwner,
        appContext: Context,
        surfaceTexture: Any,
        width: Int,
        height: Int,
        cameraProvider: ProcessCameraProvider,
        onSuccess: Runnable,
        onFailure: Runnable
    ) {
        // Covers release being called between bindCamera and the provider becoming ready.
        if (released.get()) {
            YZJLog.warn(TAG,"[扫码相机] bindOnMain 已取消（session 已 release），跳过绑定")
            return
        }
        // Requires at least CREATED; otherwise the session is released, which makes it unusable,
        // and onFailure runs.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            YZJLog.warn(TAG,"[扫码相机] Lifecycle 已销毁或不可用，放弃 CameraX")
            release()
            onFailure.run()
            return
        }

        // Kept only for a SurfaceHolder, so release can remove a callback still waiting for
        // surfaceCreated.
        previewSurfaceOwner = surfaceTexture as? SurfaceHolder
        try {
            this.cameraProvider = cameraProvider
            YZJLog.debug(TAG,"[扫码相机] CameraX 期望预览上限 ${width}x$height（由 CameraX 与设备协商实际分辨率）")

            val rotation = getDisplayRotation(appContext)
            // Long and short sides are clamped separately, e.g. 1080x2400 gives 1920x1080; the
            // same size is requested for preview, analysis and capture.
            val targetResolution = resolveTargetSize(width, height)
            YZJLog.debug(TAG,"[扫码相机] 绑定目标分辨率(长边x短边)=${targetResolution.width}x${targetResolution.height}")

            val previewBuilder = Preview.Builder()
                .setTargetRotation(rotation)
            previewBuilder.setTargetResolution(targetResolution)
            preview = previewBuilder.build().apply {
                // Runs when CameraX asks for a preview surface.
                setSurfaceProvider { request ->
                    when (surfaceTexture) {
                        is SurfaceTexture -> {
                            // A new Surface wraps the texture and is released once CameraX reports
                            // it is done with it.
                            val surface = Surface(surfaceTexture)
                            request.provideSurface(surface, scanExecutor()) { surface.release() }
                        }
                        is SurfaceHolder -> {
                            // An existing valid holder surface is reused and not released, since
                            // the holder owns it.
                            val existingSurface = surfaceTexture.surface
                            if (existingSurface != null && existingSurface.isValid) {
                                request.provideSurface(existingSurface, scanExecutor()) { _ -> }
                            } else {
                                val holder = surfaceTexture
                                // Otherwise waits for surfaceCreated, provides that surface once,
                                // then removes itself so a later recreation does not answer the
                                // old request again.
                                surfaceCallback = object : SurfaceHolder.Callback {
                                    override fun surfaceCreated(holder: SurfaceHolder) {
                                        request.provideSurface(holder.surface,
                                            scanExecutor()) { _ -> }
                                        holder.removeCallback(this)
                                        surfaceCallback = null
                                    }
                                    override fun surfaceChanged(h: SurfaceHolder, fmt: Int, w: Int, ht: Int) {}
                                    override fun surfaceDestroyed(h: SurfaceHolder) {}
                                }
                                holder.addCallback(surfaceCallback!!)
                            }
                        }
                    }
                }
            }

            // KEEP_ONLY_LATEST drops frames that arrive while processFrame is busy, so decode and
            // capture work on the newest frame.
            imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                .setTargetRotation(rotation)
                .setTargetResolution(targetResolution).build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetRotation(rotation)
                .setTargetResolution(targetResolution).build()

            // Camera resolution can wait on ExtensionsManager initialisation on this thread before
            // binding.
            val resolved = resolveBackCamera(cameraProvider, appContext)
            selectedCamera = resolved.routeSummary
            YZJLog.infoWithTag(TAG,"[扫码相机] 选路结果: ${resolved.routeSummary}")
            YZJLog.debug("mtp-scan","[扫码相机选路] ${resolved.routeSummary}")
            val selector: CameraSelector = resolved.selector
            // ProcessCameraProvider is process-wide, so this unbinds every use case bound through
            // it, including any bound elsewhere, before binding these three.
            cameraProvider.unbindAll()
            // The null checks throw into the catch below, which releases the session and reports
            // failure.
            camera = cameraProvider.bindToLifecycle(
                lifecycleOwner, selector,
                preview ?: throw IllegalStateException("preview null"),
                imageAnalysis ?: throw IllegalStateException("imageAnalysis null"),
                imageCapture ?: throw IllegalStateException("imageCapture null")
            )
            cameraControl = camera?.cameraControl
            // Frames arriving before analysisReady is set on the next line are closed and ignored
            // by processFrame.
            imageAnalysis?.setAnalyzer(
                scanExecutor()
            ) { image -> processFrame(image) }
            analysisReady.set(true)
            YZJLog.debug(TAG,"[扫码相机] CameraX bind 成功")
            onSuccess.run()
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable(TAG,"[扫码相机] CameraX bind 异常: " + e.message, e)
            release()
            onFailure.run()
        }
    }
    /**
     * Non-null only while a SurfaceHolder callback is waiting for surfaceCreated.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null
// MARK: - 扫码帧

    /**
     * 单次经 toNv21 转换后，同一 byte[] 分发给流式监听、OCR JPEG 裁剪与扫码解码 Handler。
     * 转换完成后即关闭 [ImageProxy]。
     */
    private fun processFrame(image: ImageProxy) {
        val w: Int
        val h: Int
        val wantDecode: Boolean
        val wantCapture: Boolean
        val wantStream: Boolean
        val nv21: ByteArray?
        try {
            // Returns inside try, so the finally still closes the image.
            if (released.get() || !analysisReady.get()) return

            w = image.width
            h = image.height
            // CameraOperation is told the size only on the first frame and when the analysis size
            // changes.
            if (w > 0 && h > 0 && (w != lastWidth || h != lastHeight)) {
                lastWidth = w
                lastHeight = h
                CameraOperation.setPreviewSize(w, h)
            }

            // Decode and capture requests are consumed here even if conversion fails below.
            wantDecode = decodeEnabled.getAndSet(false)
            wantCapture = captureRequested.getAndSet(false)
            wantStream = streamFeedEnabled.get()
            // With no consumer armed the frame is closed without the NV21 copy.
            if (!wantDecode && !wantCapture && !wantStream) return

            nv21 = try {
                toNv21(image)
            } catch (e: Throwable) {
                YZJLog.errorWithThrowable(TAG, "YUV→NV21 失败: " + e.message, e)
                // A failed conversion during a capture delivers null, which posts the error
                // callback.
                if (wantCapture) deliverJpeg(null)
                return
            }
        } finally {
            // The image is closed before any consumer runs; consumers work on the NV21 copy, so
            // CameraX can supply the next frame sooner.
            try {
                image.close()
            } catch (_: Throwable) {
            }
        }
        if (nv21 == null) return

        // The listener runs synchronously on the analysis executor and gets the same array later
        // used for the JPEG crop and the decode payload, so any change it makes is seen by both.
        if (wantStream) {
            frameListener?.onNv21Frame(nv21, w, h)
        }

        if (wantCapture) {
            // Crop values are read once and cropRect is cleared; a missing rect or a non-positive
            // size yields null, which ends in the error callback.
            val rect = cropRect
            val cw = cropWidth
            val ch = cropHeight
            cropRect = null
            val jpeg = if (rect != null && cw > 0 && ch > 0) {
                ImageCropHelper.compressNv21ToJpeg(nv21, w, h, rect, cw, ch)
            } else {
                null
            }
            YZJLog.debug(
                TAG,
                "[OCR分析帧] preview=${w}x$h jpegBytes=${jpeg?.size ?: 0}（与实时扫码同帧）"
            )
            deliverJpeg(jpeg)
        }

        if (wantDecode) {
            // Without a handler the frame is dropped, and decodeEnabled has already been cleared.
            val handler = decodeHandler
            if (handler != null) {
                val seq = frameSequence.incrementAndGet()
                val captureAt = SystemClock.elapsedRealtime()
                // Removing queued what=0 messages drops an undecoded older frame, so at most one
                // frame waits in the handler's queue.
                handler.removeMessages(0)
                handler.obtainMessage(0, ScanFramePayload(nv21, w, h, captureAt, seq))
                    .sendToTarget()
                YZJLog.debug(
                    TAG,
                    "[取帧] seq=$seq captureAt=$captureAt size=${w}x$h nv21=${nv21.size}"
                )
            }
        }
    }

// MARK: - 拍照（通过 ImageAnalysis）

    private fun clearPendingCapture() {
        // Cancels any pending capture; an error callback that was still pending is posted, so a
        // waiting caller of captureJpeg is told it failed.
        captureRequested.set(false)
        cropRect = null
        val ecb = errorCallback
        jpegCallback = null
        errorCallback = null
        mainHandler.removeCallbacks(captureTimeoutRunnable)
        ecb?.let { mainHandler.post(it) }
    }

    private fun onCaptureTimeout() {
        // getAndSet makes the timeout a no-op once a frame has taken the request, even if that
        // frame is still encoding.
        if (!captureRequested.getAndSet(false)) return
        cropRect = null
        YZJLog.warn(TAG,"[OCR分析帧] 超时未收到预览帧")
        deliverJpeg(null)
    }

    private fun deliverJpeg(jpeg: ByteArray?) {
        // Taking and nulling both callbacks makes delivery one-shot; a second call posts a block
        // with null callbacks that does nothing.
        mainHandler.removeCallbacks(captureTimeoutRunnable)
        val cb = jpegCallback
        val ecb = errorCallback
        jpegCallback = null
        errorCallback = null
        mainHandler.post {
            // Null or empty output goes to the error callback, otherwise the bytes go to onJpeg,
            // on the main thread.
            if (jpeg == null || jpeg.isEmpty()) ecb?.run() else cb?.accept(jpeg)
        }
    }

/**
 * 释放 CameraX 相关资源。须保证调用线程与 [Preview]/[ProcessCameraProvider] 所要求的线程一致（主线程）。
 */
@MainThread
fun release() {
        // compareAndSet makes release idempotent; only the first call tears down.
        if (!released.compareAndSet(false, true)) return

        analysisReady.set(false)
        decodeEnabled.set(false)
        decodeHandler = null
        stopStreamFeed()
        // Runs the pending capture's error callback, if any, via a post.
        clearPendingCapture()

        surfaceCallback?.let { cb ->
            try {
                previewSurfaceOwner?.removeCallback(cb)
            } catch (_: Throwable) {}
        }
        surfaceCallback = null
        previewSurfaceOwner = null

        try {
            // Detaches the surface provider before unbinding; each step swallows its own exception
            // so the rest of teardown still runs.
            preview?.setSurfaceProvider(null)
        } catch (_: Throwable) {}
        try {
            cameraProvider?.unbindAll()
        } catch (_: Throwable) {}

        cameraProvider = null
        camera = null
        cameraControl = null
        preview = null
        imageAnalysis = null
        imageCapture = null
    }
/**
 * 从下一帧分析帧裁剪并编码 JPEG；3 秒内未收到帧则回调 onError。
 */
fun captureJpeg(
        scanBox: Rect, cropWidth: Int, cropHeight: Int,
        onJpeg: Consumer<ByteArray>, onError: Runnable
    ) {
        // Posts onError at once when the session is released or analysis is stopped.
        if (released.get() || !analysisReady.get()) {
            mainHandler.post(onError)
            return
        }
        // A new request replaces the previous one: the earlier callbacks are overwritten without
        // being invoked, and the 3-second timeout restarts.
        mainHandler.removeCallbacks(captureTimeoutRunnable)
        // Copies scanBox so later changes by the caller do not affect this capture.
        this.cropRect = Rect(scanBox)
        this.cropWidth = cropWidth
        this.cropHeight = cropHeight
        this.jpegCallback = onJpeg
        this.errorCallback = onError
        // The flag is set after the crop fields and callbacks, so a frame that sees it also sees
        // the new values.
        captureRequested.set(true)
        mainHandler.postDelayed(captureTimeoutRunnable, 3_000)
    }
// MARK: - 解码 Handler

    fun setDecodeHandler(decodeHandler: Handler) {
        // Each call arms one decoded frame, because processFrame clears decodeEnabled.
        this.decodeHandler = decodeHandler
        decodeEnabled.set(true)
    }
// MARK: - 闪光灯 / 缩放

    fun setTorch(enabled: Boolean) {
        try {
            // Does nothing before bind or after release, when cameraControl is null.
            cameraControl?.enableTorch(enabled)
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable(TAG,"setTorch: " + e.message, e)
        }
    }

    fun setZoomRatio(value: Float) {
        val ctrl = cameraControl ?: return
        val cam = camera ?: return
        try {
            // Nothing happens until the camera reports a zoom state; the ratio is clamped, e.g.
            // with a range of 1.0 to 10.0, 0.5 becomes 1.0 and 15 becomes 10.0.
            val zoomState = cam.cameraInfo.zoomState.value ?: return
            ctrl.setZoomRatio((value).coerceIn(zoomState.minZoomRatio, zoomState.maxZoomRatio))
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable(TAG,"setZoomRatio: " + e.message, e)
        }
    }

    /** 恢复分析分支：重新设置 analyzer，不重新绑定相机 */
    fun resumeAnalysis() {
        // Decoding is not re-armed here; setDecodeHandler must be called again. After release
        // imageAnalysis is null, so only the flag changes.
        analysisReady.set(true)
        imageAnalysis?.setAnalyzer(scanExecutor()) { image -> processFrame(image) }
    }

/**
 * OCR 实时预览观察者模式：在同一 [ImageAnalysis] 中每帧 NV21 回调给 QBar；拍照仍读同帧 YUV 编码 JPEG。
 */
fun startStreamFeed(listener: Nv21FrameListener) {
        // The listener is stored before the flag is set, so a frame that sees the flag finds the
        // listener.
        frameListener = listener
        streamFeedEnabled.set(true)
        YZJLog.debug(TAG,"[QBarStream] startStreamFeed")
    }

    /** 暂停扫码分析（keep camera bound），分析器立即不响应新帧 */
    fun stopAnalysis() {
        // Same flag and callback reset as release, but the camera stays bound and can be restarted
        // with resumeAnalysis.
        analysisReady.set(false)
        decodeEnabled.set(false)
        decodeHandler = null
        stopStreamFeed()
        clearPendingCapture()
        imageAnalysis?.clearAnalyzer()
    }

    fun stopStreamFeed() {
        // A frame already past its flag check reads frameListener later and skips the call if it
        // is already null.
        streamFeedEnabled.set(false)
        frameListener = null
        YZJLog.debug(TAG,"[QBarStream] stopStreamFeed")
    }

    /**
     * Same as setZoomRatio, including its clamping.
     */
    fun setZoom(value: Float) = setZoomRatio(value)
}

/**
 * One executor shared by every session, so analysis frames and SurfaceHolder hand-offs run one at
 * a time.
 */
private val executor: Executor = OCDThreadUtils.getSingleIoCmdExecutorService("CameraXScanSession")

private fun scanExecutor(): Executor = executor

/**
 * The Camera2 value is in diopters and 0 is mapped to null. Values above 2.5 become 1/x, e.g. 10
 * becomes 0.1, while values up to 2.5 are returned unchanged, so 2.0 stays 2.0 and later fails the
 * closeness tests.
 */
private fun Float.convertFocusDistance(): Float? {
    if (this <= 0f) {
        return null
    }
    return if (this > 2.5f) 1f / this else this
}

private fun getDisplayRotation(context: Context): Int {
    return try {
        // Context.display exists from API 30 and can throw for a context not tied to a display, so
        // failure falls back to the default display, then to ROTATION_0.
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                context.display?.rotation
            } catch (_: Throwable) {
                null
            }
        } else {
            null
        }
        if (rotation != null) {
            return rotation.toSurfaceRotation()
        }
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        displayManager?.getDisplay(Display.DEFAULT_DISPLAY)?.rotation?.toSurfaceRotation()
            ?: Surface.ROTATION_0
    } catch (_: Throwable) {
        Surface.ROTATION_0
    }
}

/**
 * 机型级「独立微距物理头」选路入口。
 */
@OptIn(ExperimentalCamera2Interop::class)
private fun findMacroSelector(provider: ProcessCameraProvider): MacroSelectorResult? {
    // Two passes over the back cameras: first, the first whose Camera2 id contains a macro keyword
    // wins; otherwise a focal-length and focus-distance heuristic chooses among non-main cameras.
    // Returns null when neither finds one.
    val infos = try {
        provider.availableCameraInfos
    } catch (t: Throwable) {
        YZJLog.warn("CameraXScanSession", "[扫码相机] 无法枚举 availableCameraInfos: ${t.message}")
        return null
    }
    // 1) 按 cameraId 关键字查找显式微距头
    val macroKeywords = listOf("macro", "supermacro", "tofmacro", "depthmacro")
    for (info in infos) {
        if (info.lensFacing != CameraSelector.LENS_FACING_BACK) continue
        try {
            val cam2 = Camera2CameraInfo.from(info)
            val physicalId = cam2.cameraId.lowercase(Locale.ROOT)
            if (macroKeywords.any { physicalId.contains(it) }) {
                val selector = info.cameraSelector
                if (provider.hasCameraSafely(selector)) {
                    val detail = "cameraId=$physicalId（关键字）"
                    YZJLog.error("CameraXScanSession", "[扫码相机] 微距选路：$detail")
                    return MacroSelectorResult(selector, detail)
                }
            }
        } catch (t: Throwable) {
            YZJLog.warn("CameraXScanSession", "[扫码相机] Camera2CameraInfo 解析跳过: ${t.message}")
        }
    }
    // closestM holds the converted value from convertFocusDistance, which the final pick
    // minimises.
    data class NearCandidate(val selector: CameraSelector, val id: String, val closestM: Float)
    val candidates = mutableListOf<NearCandidate>()
    // Counts every back camera, including those later skipped or failing to parse, for the
    // single-camera check.
    var backCount = 0
    for (info in infos) {
        if (info.lensFacing != CameraSelector.LENS_FACING_BACK) continue
        backCount++
        try {
            val cam2 = Camera2CameraInfo.from(info)
            val id = cam2.cameraId
            val idLower = id.lowercase(Locale.ROOT)
            // 1) 跳过默认主摄（常见 "0"）
            if (id.isMainCamera()) {
                YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id（跳过：默认主摄位）")
                continue
            }
            // 2) 排除长焦/潜望/人像类
            if (idLower.contains("tele")
                || idLower.contains("periscope")
                || idLower.contains("portrait")) {
                YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id（跳过：长焦类）")
                continue
            }
            // 3) 读焦距与最小合焦距离
            val minFocusDistance = cam2.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            val focalLengths = cam2.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
            val dioptersNear = minFocusDistance?.convertFocusDistance()
            val minFocal = focalLengths?.minOrNull()
            val focalDesc = minFocal?.let { "%.2f".format(it) } ?: "n/a"
            val nearDesc = dioptersNear?.let { "%.3f".format(it) } ?: "n/a"
            YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id minFocal=$focalDesc 最近合焦≈${nearDesc}m")
            // Cameras lacking focus distance, focal lengths, or a positive focus distance are
            // skipped.
            if (minFocusDistance == null || focalLengths == null || minFocal == null || dioptersNear == null) {
                continue
            }
            // 4) 仅焦距 <= 8 且最近合焦足够近的物理头纳入候选
            if (minFocal > 8f) {
                continue
            }
            val square = isSquareSensor(cam2)
            // 最近合焦 < 0.08m，或方形传感器且焦距 <= 5、最近合焦 < 0.12m
            val likely = dioptersNear < 0.08f || (square && minFocal <= 5f && dioptersNear < 0.12f)
            if (!likely) continue
            YZJLog.error("CameraXScanSession", "[扫码相机] cameraId=$id 纳入微距候选 square=$square")
            candidates.add(NearCandidate(info.cameraSelector, id, dioptersNear))
        } catch (_: Throwable) {
            // 单个 id 解析失败不影响后续
        }
    }
    // 5) 单后置机不用启发式；多后置机只挑最近合焦最小的一枚
    if (backCount < 2) {
        YZJLog.error("CameraXScanSession", "[扫码相机] 仅 $backCount 个后置，不用启发式（避免单摄误判）")
        return null
    }
    // Picks the candidate with the smallest converted focus distance; on a tie minByOrNull keeps
    // the first enumerated.
    val pick = candidates.minByOrNull { it.closestM }
    if (pick == null) {
        YZJLog.error("CameraXScanSession", "[扫码相机] 多后置但未命中严格微距启发式（最近合焦需 < 0.08m 且非主摄 id）")
        return null
    }
    if (!provider.hasCameraSafely(pick.selector)) return null
    val detail = "cameraId=${pick.id} 最近合焦≈${"%.3f".format(pick.closestM)}m（多摄+近摄启发式，已排除主摄）"
    YZJLog.error("CameraXScanSession", "[扫码相机] 微距选路：$detail")
    return MacroSelectorResult(pick.selector, detail)
}

/** cameraId 为「0」视为默认主摄。 */
private fun String.isMainCamera(): Boolean {
    return lowercase(Locale.ROOT) == "0"
}

@ExperimentalCamera2Interop
private fun isSquareSensor(camera2: Camera2CameraInfo): Boolean {
    // Aspect ratio within 0.85 to 1.15, e.g. 3000x3000 gives 1.0 and counts as square, 4000x3000
    // gives 1.33 and does not.
    val size = camera2.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE) ?: return false
    val w = size.width
    val h = size.height
    if (w <= 0 || h <= 0) return false
    val r = w.toFloat() / h
    return r >= 0.85f && r <= 1.15f
}

private fun ProcessCameraProvider.hasCameraSafely(selector: CameraSelector): Boolean {
    // Any exception from hasCamera is treated as the camera being absent.
    return try {
        hasCamera(selector)
    } catch (_: Throwable) {
        false
    }
}

private fun Int.toSurfaceRotation(): Int {
    // Any value other than the three known rotations maps to ROTATION_0.
    return when (this) {
        Surface.ROTATION_90 -> Surface.ROTATION_90
        Surface.ROTATION_180 -> Surface.ROTATION_180
        Surface.ROTATION_270 -> Surface.ROTATION_270
        else -> Surface.ROTATION_0
    }
}

private fun resolveTargetSize(w: Int, h: Int): Size {
    // E.g. 720x1280 gives 1280x720, and 100x100 is raised to 640x360.
    val width = maxOf(w, h).coerceIn(640, 1920)
    val height = minOf(w, h).coerceIn(360, 1080)
    return if (width >= height) {
        Size(width, height)
    } else {
        Size(height, width)
    }
}

/**
 * 选择后置相机：优先独立微距物理头，其次厂商扩展 AUTO，最后默认后置 [CameraSelector.DEFAULT_BACK_CAMERA]。
 */
@OptIn(ExperimentalCamera2Interop::class)
private fun resolveBackCamera(provider: ProcessCameraProvider, context: Context): ResolvedBackCamera {
    // Extension AUTO is tried only when no macro camera is found; any extension failure falls back
    // to DEFAULT_BACK_CAMERA.
    val macro = findMacroSelector(provider)
    if (macro != null) {
        return ResolvedBackCamera(
            macro.selector,
            "MACRO_PHYSICAL | 独立微距物理头 | ${macro.detail}"
        )
    }
    val baseBack = CameraSelector.DEFAULT_BACK_CAMERA
    return try {
        // The local name shadows the provider parameter; get() blocks until the ExtensionsManager
        // is ready.
        val provider = ExtensionsManager.getInstanceAsync(context, provider).get()
        if (provider.isExtensionAvailable(baseBack, ExtensionMode.AUTO)) {
            YZJLog.error("CameraXScanSession", "[扫码相机] 使用 ExtensionMode.AUTO（厂商扩展，可能改善近摄清晰度）")
            val selector = provider.getExtensionEnabledCameraSelector(baseBack, ExtensionMode.AUTO)
            ResolvedBackCamera(
                selector,
                "EXTENSION_AUTO | 厂商扩展 AUTO（非独立微距头，可能改善近摄）"
            )
        } else {
            YZJLog.error("CameraXScanSession", "[扫码相机] 本机未声明 AUTO 扩展，使用默认后置")
            ResolvedBackCamera(
                baseBack,
                "DEFAULT_BACK | 默认后置主摄（未命中微距物理头）"
            )
        }
    } catch (t: Throwable) {
        YZJLog.warn("CameraXScanSession", "[扫码相机] ExtensionsManager 不可用，使用默认后置: ${t.message}")
        ResolvedBackCamera(baseBack, "DEFAULT_BACK | 默认后置主摄（扩展不可用: ${t.message}）")
    }
}

private data class MacroSelectorResult(
    val selector: CameraSelector,
    val detail: String
)

/**
 * Copies the crop region into one array: every Y byte first, then chroma at half resolution
 * interleaved V then U, reading through each plane's row and pixel strides. E.g. a 640x480 crop
 * gives 307200 Y bytes plus 153600 VU bytes, 460800 in total.
 */
private fun toNv21(image: ImageProxy): ByteArray {
    val crop = image.cropRect
    val cropWidth = crop.width()
    val cropHeight = crop.height()
    val planes = image.planes
    val yBuffer = planes[0].buffer
    val uBuffer = planes[1].buffer
    val vBuffer = planes[2].buffer
    val yRowStride = planes[0].rowStride
    val yPixelStride = planes[0].pixelStride
    val uRowStride = planes[1].rowStride
    val uPixelStride = planes[1].pixelStride
    val vRowStride = planes[2].rowStride
    val vPixelStride = planes[2].pixelStride
    val nv21 = ByteArray(cropWidth * cropHeight * 3 / 2)
    var outputIndex = 0
    /**
     * Offset of the crop's top-left Y byte within the plane.
     */
    val yBaseOffset = crop.top * yRowStride + crop.left * yPixelStride
    for (row in 0 until cropHeight) {
        val rowStart = yBaseOffset + row * yRowStride
        for (col in 0 until cropWidth) {
            nv21[outputIndex++] = yBuffer[rowStart + col * yPixelStride]
        }
    }
    val uvWidth = cropWidth / 2
    val uvHeight = cropHeight / 2
    /**
     * Chroma planes are subsampled by two, so the crop origin is halved before applying their
     * strides.
     */
    val uStartBase = (crop.top / 2) * uRowStride + (crop.left / 2) * uPixelStride
    val vStartBase = (crop.top / 2) * vRowStride + (crop.left / 2) * vPixelStride
    // NV21 interleaved order is VU,VU,...
    for (row in 0 until uvHeight) {
        val uRowStart = uStartBase + row * uRowStride
        val vRowStart = vStartBase + row * vRowStride
        for (col in 0 until uvWidth) {
            nv21[outputIndex++] = vBuffer[vRowStart + col * vPixelStride]
            nv21[outputIndex++] = uBuffer[uRowStart + col * uPixelStride]
        }
    }
    return nv21
}
