/*
 * Opens and drives the scan camera, choosing between a CameraX session and the legacy Camera1 API.
 * The texture and holder entry points lead into openCameraX. It checks cameraXEnabled and asks the
 * CameraX provider whether CameraXScanSession supports the device. If not, or if enumeration or
 * binding fails, it falls back to openCamera1 and startCamera1 on the main thread. After opening,
 * most control methods (preview, stream feed, one-shot frame, zoom, torch, crop capture, release)
 * check cameraXSession first and delegate to it when set; otherwise they act on the Camera1
 * handle. The preview size lives in static fields shared by all instances, and setPreviewSize
 * pushes changes to a single static listener on the main looper.
 */
package com.galvonex.scan.handle;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.ocr.ImageCropHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * 相机操作类，封装相机的启动与关闭操作。
 * 检测到独立微距物理头时使用 CameraX，否则回退 Camera1 默认主摄。
 */
public class CameraOperation {

    /**
     * Camera1 handle. It is null before opening, while CameraX is in use, after release, or after
     * both Camera1 open attempts failed.
     */
    private Camera camera = null;
    /**
     * Cached parameters. setTorch, setZoom, requestOneShotFrame and setFocusAreaToScanBox change
     * this object and push it back with setParameters, so their Camera1 settings build up on it.
     */
    private Camera.Parameters cameraParameters = null;
    /**
     * True once preview runs, either through Camera1 startPreview or a bound or resumed CameraX
     * session. startStreamFeed, setZoom and requestOneShotFrame do nothing while it is false.
     */
    private boolean previewing = false;
    /**
     * Static and shared by every instance. startCamera1 writes the requested size here, then
     * replaces it with the chosen supported size; release restores 1920x1080.
     */
    public static int previewWidth = 1920;
    public static int previewHeight = 1080;

    public interface CameraOpenCallback {
        void onOpenFinished();
    }

    /**
     * 预览尺寸变化回调接口。
     */
    public interface OnPreviewSizeChangedListener {
        /**
         * 预览尺寸变化时触发。
         *
         * @param width  预览宽度（像素）
         * @param height 预览高度（像素）
         */
        void onPreviewSizeChanged(int width, int height);
    }

    /**
     * Read once into a local in notifyPreviewSizeChanged, so a concurrent unregister cannot null
     * it between the check and the post.
     */
    private static volatile OnPreviewSizeChangedListener sizeListener;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 为 false 时不尝试 CameraX，直接使用 Camera1。
     */
    public static volatile boolean cameraXEnabled = true;

    private Context context;
    private CameraXScanSession cameraXSession;
    /**
     * Route summary for the Camera1 paths. Each fallback overwrites it with its reason, and
     * getStatusText returns it only while no CameraX session exists.
     */
    @NonNull
    private volatile String statusText = "CAMERA1_LEGACY | CameraX 未启用或已回退 Camera1 默认主摄";
    /**
     * Non-null only while the Camera1 stream feed runs; while set, it also stops
     * requestOneShotFrame from arming a one-shot callback.
     */
    private volatile CameraXScanSession.Nv21FrameListener frameListener;
    /**
     * Preview size cached when the feed starts, so frames avoid a getParameters call; zero means
     * unknown.
     */
    private volatile int previewFrameWidth;
    private volatile int previewFrameHeight;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * One-shot Camera1 callback. It delivers at most one copied frame to the decode handler armed
     * by requestOneShotFrame, then disarms itself until setHandler is called again.
     */
    class FrameCallback implements Camera.PreviewCallback {
        private Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                if (handler != null) {
                    // The payload gets its own copy, independent of the byte array the camera
                    // passed in.
                    byte[] newData = new byte[data.length];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    int width = camera.getParameters().getPreviewSize().width;
                    int height = camera.getParameters().getPreviewSize().height;

                    // Capture time uses elapsedRealtime, and the sequence comes from the shared
                    // counter, so receivers can order frames and measure latency.
                    long captureAtMs = SystemClock.elapsedRealtime();
                    long frameSeq = frameSeqGenerator.incrementAndGet();

                    // 清空尚未处理的旧帧，只保留最新一帧
                    handler.removeMessages(0);
                    // The message code 0 matches the removeMessages call above. The payload
                    // carries the copied NV21 bytes, size, capture time and sequence.
                    handler.obtainMessage(
                            0,
                            new ScanFramePayload(newData, width, height, captureAtMs, frameSeq)
                    ).sendToTarget();
                    // Disarmed after one delivery; frames that arrive before the next request are
                    // ignored.
                    handler = null;

                    YZJLog.debug("CameraOperation",
                            "[取帧Camera1] seq=" + frameSeq + " captureAt=" + captureAtMs + " size=" + width + "x" + height);
                }
            } catch (Throwable e) {
                // Errors are logged and swallowed so they do not leave the camera callback.
                YZJLog.error("CameraOperation", "onPreviewFrame camera error" + e.getMessage());
            }
        }
    }

    /**
     * Bound once, so the same callback object is installed by startCamera1Feed and removed by
     * stopCamera1Feed.
     */
    private final Camera.PreviewCallback previewCallback = this::dispatchPreviewFrame;
    private FrameCallback oneShotCallback = new FrameCallback();
    /**
     * Counter shared by the one-shot path; the first delivered frame gets sequence 1.
     */
    private final AtomicLong frameSeqGenerator = new AtomicLong(0L);

    /**
     * 当前 zoom 状态（Camera1）
     */
    private double currentZoom = 1.0;

    /**
     * 设置预览尺寸。
     *
     * @param width  预览宽度（像素，&gt; 0）
     * @param height 预览高度（像素，&gt; 0）
     */
    public static void setPreviewSize(int width, int height) {
        // A non-positive width or height is ignored: the old size stays and no notification is
        // sent.
        if (width <= 0 || height <= 0) {
            return;
        }
        previewWidth = width;
        previewHeight = height;
        // Notifies even when the new size equals the old one.
        notifyPreviewSizeChanged();
    }

    /**
     * 注册预览尺寸变化回调。
     *
     * @param listener 监听器
     */
    public static void setPreviewSizeChangedListener(OnPreviewSizeChangedListener listener) {
        sizeListener = listener;
    }

    /**
     * 重置预览尺寸为默认值（1920×1080）。
     */
    public static void resetPreviewSize() {
        // Unlike setPreviewSize, this does not notify the listener.
        previewWidth = 1920;
        previewHeight = 1080;
    }

    /**
     * 通知预览尺寸变化（在主线程触发回调）。
     */
    public static void notifyPreviewSizeChanged() {
        // Listener and size are copied to locals so the posted runnable reports the values seen
        // now, even if the statics change before it runs on the main thread.
        OnPreviewSizeChangedListener listener = sizeListener;
        int w = previewWidth;
        int h = previewHeight;
        if (listener != null && w > 0 && h > 0) {
            mainHandler.post(() -> listener.onPreviewSizeChanged(w, h));
        }
    }

    /**
     * 直接以 Camera1 打开相机并绑定 SurfaceHolder。
     */
    public synchronized void openWithSurfaceHolder(
            @NonNull SurfaceHolder surfaceHolder,
            int mWidth,
            int mHeight,
            @Nullable CameraOpenCallback callback) throws IOException {
        // Camera1 only: no cameraXEnabled check, no stored context, and preview is not started.
        // The callback is reached only if both open attempts fail.
        startCamera1(surfaceHolder, mWidth, mHeight, callback);
    }

    /**
     * 优先以 CameraX 打开相机并绑定 SurfaceTexture。
     * {@link #cameraXEnabled}=false 时直接回退 Camera1。
     */
    public void openWithTexture(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull Context context,
            SurfaceTexture surfaceTexture,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        // The surface is passed on untyped; bindPreviewSurface later picks the Camera1 binding
        // with instanceof.
        openCameraX(lifecycleOwner, context, surfaceTexture, mWidth, mHeight, onPreviewBound, callback);
    }

    /**
     * 优先以 CameraX 打开相机并绑定 SurfaceHolder。
     * {@link #cameraXEnabled}=false 时直接回退 Camera1。
     */
    public void openWithHolder(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull Context context,
            SurfaceHolder surfaceHolder,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        // Same flow as openWithTexture, with a SurfaceHolder as the surface.
        openCameraX(lifecycleOwner, context, surfaceHolder, mWidth, mHeight, onPreviewBound, callback);
    }

    private void openCameraX(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull Context context,
            Object surface,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        // Only the application context is kept. bindCameraX, openCamera1 and release use it later
        // to reach the main executor.
        Context appContext = context.getApplicationContext();
        synchronized (this) {
            this.context = appContext;
            // Checked under the lock; when false, Camera1 opens synchronously on the calling
            // thread.
            if (!cameraXEnabled) {
                statusText = "CAMERA1_LEGACY | USE_CAMERA_X_FOR_HUAWEI_SDK=false，使用 Camera1";
                openCamera1(surface, mWidth, mHeight, onPreviewBound, callback);
                return;
            }
        }
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(appContext);
        // The listener runs on the main executor once the provider future completes.
        providerFuture.addListener(
                () -> {
                    try {
                        ProcessCameraProvider cameraProvider = providerFuture.get();
                        // The choice of route rests entirely on CameraXScanSession.isSupported.
                        if (!CameraXScanSession.isSupported(cameraProvider)) {
                            YZJLog.infoWithTag("CameraOperation", "[扫码相机] 未检测到独立微距物理头，使用 Camera1（与微距方案前一致）");
                            YZJLog.debug("mtp-scan", "[扫码相机选路] 无微距物理头 → Camera1");
                            Runnable fallback = () -> {
                                synchronized (CameraOperation.this) {
                                    statusText = "CAMERA1_LEGACY | 无独立微距物理头，使用 Camera1 默认主摄";
                                }
                                openCamera1(surface, mWidth, mHeight, onPreviewBound, callback);
                            };
                            // Runs inline on the main thread, otherwise posts, so openCamera1
                            // always runs on the main looper.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                fallback.run();
                            } else {
                                uiHandler.post(fallback);
                            }
                            return;
                        }
                        bindCameraX(lifecycleOwner, surface, mWidth, mHeight, onPreviewBound, callback);
                    } catch (Throwable throwable) {
                        // Any throwable from get or bindCameraX lands here; its message is
                        // recorded in statusText before Camera1 opens.
                        YZJLog.errorWithThrowable("CameraOperation",
                                "[扫码相机] 枚举相机失败，回退 Camera1: " + throwable.getMessage(), throwable);
                        Runnable fallback = () -> {
                            synchronized (CameraOperation.this) {
                                statusText = "CAMERA1_LEGACY | 相机枚举失败，回退 Camera1（" + throwable.getMessage() + "）";
                            }
                            openCamera1(surface, mWidth, mHeight, onPreviewBound, callback);
                        };
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            fallback.run();
                        } else {
                            uiHandler.post(fallback);
                        }
                    }
                },
                ContextCompat.getMainExecutor(appContext));
    }

    private void bindCameraX(
            @NonNull LifecycleOwner lifecycleOwner,
            Object surface,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        CameraXScanSession session;
        synchronized (this) {
            // Checked again because the volatile flag may have changed while the provider was
            // loading.
            if (!cameraXEnabled) {
                statusText = "CAMERA1_LEGACY | USE_CAMERA_X_FOR_HUAWEI_SDK=false，使用 Camera1";
                openCamera1(surface, mWidth, mHeight, onPreviewBound, callback);
                return;
            }
            // The new session is stored before binding, so the callbacks below can tell whether it
            // is still the current one.
            session = new CameraXScanSession();
            cameraXSession = session;
        }
        Runnable onBound = () -> {
            synchronized (CameraOperation.this) {
                // A release or a later open has replaced or cleared cameraXSession, so a late bind
                // from this session must not set previewing.
                if (cameraXSession != session) {
                    return;
                }
                previewing = true;
            }
            // Uses the context stored by openCameraX; the CameraOpenCallback is not called on this
            // success path.
            ContextCompat.getMainExecutor(context).execute(onPreviewBound);
        };
        Runnable onError = () -> {
            // Captures this exact session, so onCameraXBindFailed releases the one that failed.
            Runnable fallbackToCamera1 = () -> onCameraXBindFailed(session, surface, mWidth, mHeight, onPreviewBound, callback);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                uiHandler.post(fallbackToCamera1);
            } else {
                fallbackToCamera1.run();
            }
        };
        session.bindCamera(lifecycleOwner, context, surface, mWidth, mHeight, onBound, onError);
    }

    /**
     * Runs on the main thread, holding the lock, when a CameraX bind reports an error.
     */
    private synchronized void onCameraXBindFailed(
            @NonNull CameraXScanSession session,
            Object surface,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        // Releases the failed session, then clears the field only if it still points to it, so a
        // newer session is kept.
        session.release();
        if (cameraXSession == session) {
            cameraXSession = null;
        }
        statusText = "CAMERA1_LEGACY | CameraX 微距 bind 失败，回退 Camera1 默认主摄";
        openCamera1(surface, mWidth, mHeight, onPreviewBound, callback);
    }

    /**
     * Adapts the optional callback into the one startCamera1 calls when it gives up, then signals
     * that preview is bound.
     */
    private void openCamera1(
            Object surface,
            int mWidth,
            int mHeight,
            @NonNull Runnable onPreviewBound,
            @Nullable CameraOpenCallback callback) {
        try {
            startCamera1(surface, mWidth, mHeight, () -> {
                if (callback != null) {
                    callback.onOpenFinished();
                }
            });
        } catch (IOException e) {
            YZJLog.errorWithThrowable("CameraOperation", "open legacy: " + e.getMessage(), e);
            if (callback != null) {
                callback.onOpenFinished();
            }
            return;
        }
        // A null camera means both open attempts failed, and a null context means release ran; in
        // either case onPreviewBound is skipped.
        if (camera != null && context != null) {
            ContextCompat.getMainExecutor(context).execute(onPreviewBound);
        }
    }

    /**
     * Opens the default camera with Camera.open() and configures it, but does not start preview;
     * startPreview does that.
     */
    private synchronized void startCamera1(
            Object surface,
            int mWidth,
            int mHeight,
            @Nullable CameraOpenCallback callback) throws IOException {
        // The requested size is written to the statics first. It is the target for size selection
        // and the size used by the retry below.
        CameraOperation.previewWidth = mWidth;
        CameraOperation.previewHeight = mHeight;
        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
            List<Camera.Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
            // The size comes from the supported picture and preview lists through the CaptureOp
            // helper, with the arguments as given.
            Camera.Size bestPreviewSize = CaptureOp.getOptimalVideoSize(
                    supportedPictureSizes,
                    supportedPreviewSizes,
                    CameraOperation.previewWidth,
                    CameraOperation.previewHeight,
                    CameraOperation.previewHeight,
                    1000,
                    false);
            // Goes through the public setter, so the listener learns the chosen size and the two
            // set calls below read it from the statics.
            setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            cameraParameters.setPictureSize(CameraOperation.previewWidth, CameraOperation.previewHeight);
            cameraParameters.setPreviewSize(CameraOperation.previewWidth, CameraOperation.previewHeight);
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            cameraParameters.setExposureCompensation(0);
            cameraParameters.setPictureFormat(ImageFormat.NV21);
            bindPreviewSurface(camera, surface);
            // Rotates only the on-screen preview by 90 degrees; Camera1 does not rotate the bytes
            // passed to preview callbacks.
            camera.setDisplayOrientation(90);
            camera.setParameters(cameraParameters);
        } catch (Throwable throwable) {
            // Retries once. It releases any half-opened camera, reopens, and applies the statics
            // as they stand, without size selection. Those are the requested size, or the chosen
            // one if setPreviewSize already ran.
            try {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                cameraParameters.setPictureSize(CameraOperation.previewWidth, CameraOperation.previewHeight);
                cameraParameters.setPreviewSize(CameraOperation.previewWidth, CameraOperation.previewHeight);
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                cameraParameters.setExposureCompensation(0);
                cameraParameters.setPictureFormat(ImageFormat.NV21);
                bindPreviewSurface(camera, surface);
                camera.setDisplayOrientation(90);
                camera.setParameters(cameraParameters);
            } catch (Throwable tt) {
                // On a second failure the camera is released and the callback is told the open
                // finished; no exception leaves this method.
                YZJLog.errorWithThrowable("CameraOperation", "open camera error: " + tt.getMessage(), tt);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                if (callback != null) {
                    callback.onOpenFinished();
                }
            }
        }
    }

    /**
     * A SurfaceTexture binds as a texture; anything else, including null, is cast to
     * SurfaceHolder.
     */
    private void bindPreviewSurface(@NonNull Camera cam, Object surface) throws IOException {
        if (surface instanceof SurfaceTexture) {
            cam.setPreviewTexture((SurfaceTexture) surface);
        } else {
            cam.setPreviewDisplay((SurfaceHolder) surface);
        }
    }

    /**
     * Camera1 逐帧回调：把 NV21 帧拷贝后交给逐帧监听器。
     */
    private void dispatchPreviewFrame(byte[] data, Camera cam) {
        // The volatile listener is read once, so a concurrent stopCamera1Feed cannot null it
        // partway through a frame.
        CameraXScanSession.Nv21FrameListener listener = frameListener;
        if (listener != null && data != null) {
            try {
                byte[] newData = new byte[data.length];
                System.arraycopy(data, 0, newData, 0, data.length);
                int width = previewFrameWidth;
                int height = previewFrameHeight;
                // Width and height are zero when stopCamera1Feed ran after the listener was read;
                // the preview size is then read from the camera.
                if (width <= 0 || height <= 0) {
                    Camera.Size previewSize = cam.getParameters().getPreviewSize();
                    width = previewSize.width;
                    height = previewSize.height;
                }
                listener.onNv21Frame(newData, width, height);
            } catch (Throwable e) {
                YZJLog.error("CameraOperation", "[QBarStream] Camera1 onPreviewFrame: " + e.getMessage());
            }
        }
    }

    /**
     * Switches Camera1 to per-frame delivery. Any armed one-shot handler is disarmed first and the
     * size is cached. The listener is published before the callback is installed, so the first
     * frame finds it.
     */
    private boolean startCamera1Feed(CameraXScanSession.Nv21FrameListener listener) {
        try {
            oneShotCallback.setHandler(null);
            Camera.Parameters parameters = cameraParameters;
            // Prefers the cached parameters and reads them from the camera only when none are
            // cached.
            Camera.Size previewSize = (parameters == null ? camera.getParameters() : parameters).getPreviewSize();
            previewFrameWidth = previewSize.width;
            previewFrameHeight = previewSize.height;
            frameListener = listener;
            camera.setPreviewCallback(previewCallback);
            YZJLog.infoWithTag("CameraOperation",
                    "[QBarStream] Camera1 startStreamFeed size=" + previewFrameWidth + "x" + previewFrameHeight);
            return true;
        } catch (Throwable e) {
            YZJLog.errorWithThrowable("CameraOperation", "[QBarStream] Camera1 startFeed 失败: " + e.getMessage(), e);
            // Rolls back the listener, size and callback so a failed start leaves no half-running
            // feed; the caller gets false.
            frameListener = null;
            previewFrameWidth = 0;
            previewFrameHeight = 0;
            try {
                camera.setPreviewCallback(null);
            } catch (Throwable ignored) {
            }
            return false;
        }
    }

    private void stopCamera1Feed() {
        // The listener is cleared before the callback is removed. A frame already in flight either
        // sees null and is dropped, or sees zero sizes and reads them from the camera.
        frameListener = null;
        previewFrameWidth = 0;
        previewFrameHeight = 0;
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        try {
            cam.setPreviewCallback(null);
        } catch (Throwable e) {
            YZJLog.warn("CameraOperation", "[QBarStream] Camera1 stopFeed: " + e.getMessage());
        }
    }

    /**
     * CameraX resumes analysis and always sets previewing. Camera1 calls startPreview only when
     * not already previewing.
     */
    public synchronized void startPreview() {
        if (cameraXSession != null) {
            cameraXSession.resumeAnalysis();
            previewing = true;
            return;
        }
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 启动逐帧 QR 检测；优先使用 CameraX 会话，否则使用 Camera1 setPreviewCallback。
     */
    public synchronized boolean startStreamFeed(CameraXScanSession.Nv21FrameListener listener) {
        // A feed needs running preview and a listener; otherwise it returns false without side
        // effects.
        if (!previewing || listener == null) {
            return false;
        }
        if (cameraXSession != null) {
            cameraXSession.startStreamFeed(listener);
            return true;
        }
        if (camera == null) {
            return false;
        }
        return startCamera1Feed(listener);
    }

    /**
     * For Camera1 the order is: stop the feed, stop preview, then disarm any pending one-shot
     * request.
     */
    public synchronized void stopPreview() {
        if (cameraXSession != null) {
            cameraXSession.stopAnalysis();
            previewing = false;
            return;
        }
        if (camera != null && previewing) {
            stopCamera1Feed();
            camera.stopPreview();
            oneShotCallback.setHandler(null);
            previewing = false;
        }
    }

    /**
     * 停止逐帧 QR 检测（不关闭预览）。
     */
    public synchronized void stopStreamFeed() {
        if (cameraXSession != null) {
            cameraXSession.stopStreamFeed();
        }
        // Also runs with a CameraX session; with no Camera1 handle it only clears the feed fields.
        stopCamera1Feed();
    }

    /**
     * Camera1 switches between torch and off flash modes on the cached parameters. With neither a
     * session nor an opened camera it does nothing.
     */
    public void setTorch(boolean isOpen) {
        if (cameraXSession != null) {
            cameraXSession.setTorch(isOpen);
            return;
        }
        if (camera != null && cameraParameters != null) {
            if (isOpen) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(cameraParameters);
        }
    }

    /**
     * Returns the zoom factor actually applied. CameraX takes the factor directly. Camera1 maps it
     * to an index of (factor - 1) * 100, capped at getMaxZoom.
     */
    public synchronized float setZoom(float scaleFactor) {
        try {
            if (cameraXSession != null && previewing) {
                if (scaleFactor <= 1.0f) {
                    cameraXSession.setZoomRatio(1.0f);
                    return 1.0f;
                }
                cameraXSession.setZoom(scaleFactor);
                return scaleFactor;
            }
            if (camera != null && previewing && camera.getParameters().isZoomSupported()) {
                // A request equal to currentZoom and above 1.0 changes nothing and falls through
                // to return 1.0.
                if (scaleFactor != currentZoom || scaleFactor <= 1.0f) {
                    if (scaleFactor <= 1.0f) {
                        // A factor of 1.0 or below sets index 0 and applies it.
                        cameraParameters.setZoom(0);
                        camera.setParameters(cameraParameters);
                        return 1.0f;
                    }
                    // For example, a factor of 1.5 gives index 50; with getMaxZoom of 99 that
                    // index is applied and 1.5 is returned.
                    int target = (int) ((scaleFactor - 1.0f) * 100.0f);
                    if (target < cameraParameters.getMaxZoom()) {
                        cameraParameters.setZoom(target);
                        camera.setParameters(cameraParameters);
                        return scaleFactor;
                    } else {
                        cameraParameters.setZoom(cameraParameters.getMaxZoom());
                        camera.setParameters(cameraParameters);
                        // For example, a factor of 3.0 gives index 200, which is at least 99, so
                        // 99 is applied and 99 / 100 + 1 = 1.99 is returned.
                        return cameraParameters.getMaxZoom() * 1.0f / 100.0f + 1.0f;
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.error("CameraOperation", "zoom error" + e.getMessage());
        }
        // Also returned when no camera is open, preview is off, zoom is unsupported, or an
        // exception was logged.
        return 1.0f;
    }

    /**
     * CameraX adjusts zoom and hands the decode handler to the session. Camera1 arms
     * oneShotCallback, applies zoom, then requests one preview frame.
     */
    public synchronized void requestOneShotFrame(Handler decodeHandler, double zoomIndex) {
        if (cameraXSession != null && previewing) {
            if (zoomIndex != currentZoom) {
                cameraXSession.setZoom((float) zoomIndex);
            }
            cameraXSession.setDecodeHandler(decodeHandler);
            return;
        }
        if (camera == null || !previewing) {
            return;
        }
        // While the stream feed runs, no one-shot callback is armed, so the two delivery modes
        // never overlap.
        if (frameListener != null) {
            return;
        }
        oneShotCallback.setHandler(decodeHandler);
        if (camera.getParameters().isZoomSupported() && zoomIndex != currentZoom) {
            // Here zoomIndex is a ratio; toZoomIndex turns it into an index into getZoomRatios.
            cameraParameters.setZoom(toZoomIndex(zoomIndex));
            camera.setParameters(cameraParameters);
        }
        camera.setOneShotPreviewCallback(oneShotCallback);
    }

    /**
     * Only a CameraX session can capture a JPEG crop; with Camera1, onEmpty is posted to the main
     * thread rather than run inline.
     */
    public void requestCropFrame(
            @NonNull Rect roi,
            int maxWidth,
            int maxHeight,
            @NonNull Consumer<byte[]> onSuccess,
            @NonNull Runnable onEmpty) {
        CameraXScanSession session;
        synchronized (CameraOperation.this) {
            session = cameraXSession;
            if (session != null) {
                session.captureJpeg(roi, maxWidth, maxHeight, onSuccess, onEmpty);
                return;
            }
        }
        uiHandler.post(onEmpty);
    }

    /**
     * Stops the feed, releases any CameraX session on the main thread, stops and releases Camera1,
     * then resets state.
     */
    public synchronized void release() {
        stopStreamFeed();
        if (cameraXSession != null) {
            CameraXScanSession session = cameraXSession;
            cameraXSession = null;
            Context appContext = context;
            context = null;
            Runnable releaseTask = session::release;
            // Runs inline on the main thread. Otherwise it posts through the stored context's main
            // executor, or uiHandler when no context is stored.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                releaseTask.run();
            } else if (appContext != null) {
                ContextCompat.getMainExecutor(appContext).execute(releaseTask);
            } else {
                uiHandler.post(releaseTask);
            }
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraParameters = null;
        previewing = false;
        // Restores the default size in the statics without notifying the listener.
        resetPreviewSize();
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    @NonNull
    public synchronized String getStatusText() {
        // While CameraX is active, the session's summary is returned; an empty or null summary
        // gives a placeholder.
        if (cameraXSession != null) {
            String s = cameraXSession.getSelectedCamera();
            if (s == null || s.isEmpty()) {
                return "CAMERA_X | 选路摘要尚未就绪";
            }
            return s;
        }
        return statusText;
    }

    /**
     * True with either backend open, even before preview starts.
     */
    public synchronized boolean isCameraOpen() {
        return camera != null || cameraXSession != null;
    }

    public synchronized boolean isCameraXActive() {
        return cameraXSession != null;
    }

    /**
     * 将识别框原始坐标转换为相机坐标系并调用 Camera1 setFocusAreas，
     * 使对焦区域集中到二维码所在区域。
     * 仅在 Camera1 legacy 路径下生效；CameraX 路径跳过。
     *
     * @param scanBoxRect 识别框在扫描 View 坐标系中的矩形（Android 屏幕像素）
     * @param viewWidth   扫描 View 宽度
     * @param viewHeight  扫描 View 高度
     */
    public synchronized void setFocusAreaToScanBox(@Nullable Rect scanBoxRect, int viewWidth, int viewHeight) {
        // CameraX 路径跳过
        if (cameraXSession != null) {
            return;
        }
        if (camera == null || cameraParameters == null
            || scanBoxRect == null
            || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        try {
            Camera.Size previewSize = cameraParameters.getPreviewSize();
            if (previewSize == null) {
                return;
            }
            int pw = previewSize.width;
            int ph = previewSize.height;
            // The mapped rectangle is read as preview pixel coordinates, matching pw and ph below.
            Rect cameraRect = ImageCropHelper.mapScanBox(scanBoxRect, viewWidth, viewHeight, pw, ph);

            int effLeft = cameraRect.left;
            int effTop = cameraRect.top;
            int effRight = cameraRect.right;
            int effBottom = cameraRect.bottom;

            // Camera1 areas span -1000 to 1000 on each axis. With a 1920x1080 preview, a rectangle
            // from 480,270 to 1440,810 maps to -500,-500 to 500,500.
            int left   = Math.max(-1000, Math.min(1000, (int) (((effLeft   - (float) pw / 2.0f) * 2000.0f) / pw)));
            int top    = Math.max(-1000, Math.min(1000, (int) (((effTop    - (float) ph / 2.0f) * 2000.0f) / ph)));
            int right  = Math.max(-1000, Math.min(1000, (int) (((effRight  - (float) pw / 2.0f) * 2000.0f) / pw)));
            int bottom = Math.max(-1000, Math.min(1000, (int) (((effBottom - (float) ph / 2.0f) * 2000.0f) / ph)));

            // 确保 left < right, top < bottom
            if (left > right) {
                int t = left; left = right; right = t;
            }
            if (top > bottom) {
                int t = top; top = bottom; bottom = t;
            }

            Rect focusRect = new Rect(left, top, right, bottom);
            ArrayList<Camera.Area> areas = new ArrayList<>();
            // A single area at weight 1000, used for both focus and metering.
            areas.add(new Camera.Area(focusRect, 1000));
            // Each area type is set only when the device reports support for it, but the
            // parameters are pushed back either way.
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                cameraParameters.setFocusAreas(areas);
                YZJLog.debug("CameraOperation", "setFocusAreas to scan box: " + focusRect);
            }
            if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                cameraParameters.setMeteringAreas(areas);
            }
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            YZJLog.error("CameraOperation", "setFocusAreaToScanBox error: " + e.getMessage());
        }
    }

    /**
     * Returns the index of the first zoom ratio, in hundredths, that brackets the requested
     * factor. With ratios 100, 120, 150, 200, 400, a factor of 1.3 (130) returns 2.
     */
    public int toZoomIndex(double zoom) {
        if (cameraParameters == null) {
            return -1;
        }
        List<Integer> zoomArray = cameraParameters.getZoomRatios();
        int length = zoomArray.size();
        // At or above the largest ratio, or at its rounded whole factor, the last index is
        // returned; for example, 4.0 against 400 gives 4.
        if (zoom * 100.0 >= zoomArray.get(length - 1)
            || zoom >= (float) Math.round(zoomArray.get(length - 1) / 100.0f)) {
            return zoomArray.size() - 1;
        }
        for (int i = 1; i < zoomArray.size(); i++) {
            if (zoomArray.get(i) >= zoom * 100.0
                && zoomArray.get(i - 1) <= zoom * 100.0) {
                return i;
            }
        }
        // Reached when the factor lies below the first ratio, for example 0.5 against 100; it also
        // returns -1 when there are no parameters.
        return -1;
    }
}
