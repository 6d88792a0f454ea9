/*
 * Runs a camera barcode-scanning loop on the main thread: each constructor picks a decode path
 * from scanMode and its callback type, starts a private "DecodeThread" HandlerThread, starts the
 * preview and calls scheduleFrame. scheduleFrame either asks CameraOperation for one preview
 * frame, which is delivered to decodeHandler, or starts the QBar ROI stream. On the decode thread,
 * frames older than PREVIEW_FRAME_TTL_MS are dropped. The others are decoded with HMS (sync or
 * async) or QBar (bounded by a 500 ms timeout, or with detection), and each miss requests the next
 * frame. cooldownUntil, shared by the decode thread, the stream callback and the main thread,
 * postpones that request through a delayed message 1001. release() must be called to stop the
 * stream, the preview, the looper and the executor.
 */
package com.galvonex.scan.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HwScanCodeTypeUtil;
import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.HuaWeiCameraMultiCodeScanActivity;
import com.galvonex.scan.ScanResultDiscardFilter;
import com.galvonex.scan.ScanSpeedUtil;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.draw.ScanResultView;
import com.galvonex.scan.ocr.ImageCropHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommonHandler extends Handler {
    // 扫描模式
    private int scanMode;
    /**
     * Read only by buildHmsAnalyzer, which passes it to resolveScanTypes; buildHmsOptions resolves
     * types without it.
     */
    private final String codeTypeKey;
    // 扫描结果回调
    public ICallBackScanResult scanCallback;
    // 扫描结果回调（摄像头 HMS 解码路径）
    public ICallBackCameraScanResult cameraCallback;
    // 腾讯解码结果回调
    private ICallBackTencentScanResult tencentCallback;
    // 摄像头操作引擎
    private CameraOperation cameraOperation;
    // 解码子线程
    private HandlerThread decodeThread;
    // 解码子线程上的 Handler
    private Handler decodeHandler;
    // 扫描结果成功加载工具类
    private ScanSuccessUtil successUtil;
    /**
     * Used for UI-thread posting, screen metrics and setResult; handleMessage and both show*OnUi
     * methods cast it to HuaWeiCameraMultiCodeScanActivity, so those paths require that type.
     */
    private Activity activity;
    /**
     * Static, so shared by every instance: set to the decoded bitmap size on a hit and set to 0
     * after a stream hit.
     */
    public static int lastFrameWidth;
    public static int lastFrameHeight;
    // 扫描码模式：0=条形码，1=二维码
    private int scanCodeMode = -1;
    /**
     * -1 until read lazily from the real display metrics by updateScreenSize or convertToBitmap2;
     * after the first positive read they are cached for the handler's lifetime.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * 华为解码构造，count 同时作为 scanCodeMode。
     */
    public CommonHandler(Activity activity, CameraOperation cameraOperation, int scanMode,
                         String codeTypeKey,
                         long cooldownMs,
                         ICallBackCameraScanResult camCallback, int count, Rect four, ScanSpeedUtil scanSpeedUtil) {

        // count is passed twice, so one value drives both the analyzer's type resolution in
        // decodeHmsForCamera and the crop choice in convertToBitmap2; for example count 0 crops to
        // the box and resolves types with mode 0.
        this(activity, cameraOperation, scanMode, codeTypeKey, cooldownMs, camCallback, count, four, count,
                scanSpeedUtil);
    }

    /**
     * 华为解码构造（scanMode 为 666 时解码）。
     *
     * @param scanCodeMode 0=条形码 1=二维码（图片解码策略）
     */
    public CommonHandler(Activity activity, CameraOperation cameraOperation, int scanMode,
                         String codeTypeKey,
                         long cooldownMs,
                         ICallBackCameraScanResult camCallback, int count, Rect four, int scanCodeMode, ScanSpeedUtil scanSpeedUtil) {
        this.cameraOperation = cameraOperation;
        this.activity = activity;
        this.scanMode = scanMode;
        this.codeTypeKey = codeTypeKey;
        this.speedUtil = scanSpeedUtil;
        this.cameraCallback = camCallback;
        this.cooldownMs = cooldownMs;
        this.scanCodeMode = scanCodeMode;
        // Creates the sound-and-vibration helper played on a hit.
        if (null == successUtil) {
            successUtil = new ScanSuccessUtil(activity);
        }
        // Each instance owns its own decode thread, and release() quits its looper and joins it.
        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        // Receives frames posted by cameraOperation.requestOneShotFrame, so decoding runs on
        // DecodeThread and not on the main looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // 华为解码模式
                if (CommonHandler.this.scanMode == 666) {
                    final ScanFramePayload framePayload = unwrapFrame(msg);
                    if (framePayload == null) {
                        // An unusable message still requests a fresh frame at zoom 1.0, so the
                        // loop keeps running.
                        scheduleFrame(1.0);
                        return;
                    }
                    final long decodeReceivedRt = SystemClock.elapsedRealtime();
                    // Age is measured from the capture time carried in the payload; for example,
                    // captured at 1000 and received at 1250 gives 250 > 200, so the frame is
                    // dropped.
                    final long ageAtStartMs = decodeReceivedRt - framePayload.timestampRt;
                    YZJLog.debug("mtp-scan",
                            "[解码开始-HW] seq=" + framePayload.seq
                                    + " ageAtStartMs=" + ageAtStartMs
                                    + " size=" + framePayload.width + "x" + framePayload.height);
                    if (ageAtStartMs > PREVIEW_FRAME_TTL_MS) {
                        YZJLog.warn("mtp-scan",
                                "[丢弃陈旧帧-HW] seq=" + framePayload.seq
                                        + " ageAtStartMs=" + ageAtStartMs
                                        + " thresholdMs=" + PREVIEW_FRAME_TTL_MS);
                        scheduleFrame(1.0);
                        return;
                    }
                    // count is passed as the analyzer mode. After success this path requests the
                    // next frame only when the filter empties a non-empty list, or when
                    // recognition fails.
                    decodeHmsForCamera(activity, framePayload.width, framePayload.height, framePayload.nv21,
                            count, camCallback, four);
                }
            }

        };
        // The preview must be running before the first one-shot frame request is made.
        cameraOperation.startPreview();
        scheduleFrame(1.0);
    }

    /**
     * Caps concurrent QBar decodes, including ones that timed out but are still running; this
     * matches the executor's two threads.
     */
    private static final int MAX_PREVIEW_FRAME_IN_FLIGHT = 2;
    /**
     * Frames whose capture age exceeds this many milliseconds when decoding starts are dropped,
     * and a new frame is requested instead.
     */
    private static final long PREVIEW_FRAME_TTL_MS = 200L;

    /**
     * A timed-out decode keeps occupying one of these two threads until the library returns, which
     * is why inFlightCount is freed only on real completion.
     */
    private final ExecutorService decodeExecutor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "QBarDecode");
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    });
    /**
     * Incremented before submitting a decode. It is decremented in the finally block on normal
     * completion, or by awaitLateResult after a timeout.
     */
    private final AtomicInteger inFlightCount = new AtomicInteger(0);
    /**
     * Guards onStreamNv21Frame against reentry: a frame that arrives while another is being
     * cropped is dropped and not queued.
     */
    private final AtomicBoolean frameBusy = new AtomicBoolean(false);
    // 掩码裁剪缓冲（双缓冲，交替复用）
    private byte[] maskBufferA;
    private byte[] maskBufferB;
    /**
     * Incremented only after a crop succeeds and a bridge exists, so a failed frame reuses the
     * same buffer slot.
     */
    private int frameIndex;

    /**
     * Makes the box-mapping log line appear once per handler.
     */
    private final AtomicBoolean maskLogOnce = new AtomicBoolean(false);
    /**
     * Decided once in the Tencent constructor and cleared if startStreamFeed fails. While true,
     * decodeHandler ignores one-shot frames and requestNextFrame starts the stream instead.
     */
    private boolean qbarStreamActive = false;
    private QBarCameraStreamBridge streamBridge;
    /**
     * Scan box in screen coordinates; mapScanBox maps it onto the preview frame using the cached
     * screen size.
     */
    private Rect detectBox;
    /**
     * Added to the hit time to form cooldownUntil; a negative value is treated as 0.
     */
    private long cooldownMs;
    /**
     * elapsedRealtime deadline. It is written from the decode thread, the stream callback and the
     * main thread, hence volatile, and scheduleFrameDelayed waits until it has passed.
     */
    private volatile long cooldownUntil;
    /**
     * While true, an HMS async hit goes to the UI overlay instead of being sent as a message to
     * handleMessage.
     */
    private boolean overlayEnabled = true;
    /**
     * Set after a stream hit or by suspendUntil; the next startQBarStream then releases the old
     * bridge and builds a new session.
     */
    private volatile boolean streamRestartPending;
    /** 最后一帧映射到预览帧上的扫描框 */
    private volatile Rect maskRect;
    public boolean resultPending = false;  // overlay 开启时命中后置 true，直到用户点击 icon
    /**
     * Guards pendingSeq and pendingTimeMs as a pair, since they are written by the probe callback
     * and read by shouldProbe and reportSpeed.
     */
    private final Object lock = new Object();
    /**
     * Frame sequence whose probe start time is held, -1 when none; pendingTimeMs keeps the
     * earliest start reported for that sequence.
     */
    private long pendingSeq = -1;
    private long pendingTimeMs = -1;
    /**
     * May be null; every caller checks it before calling reportSpeed, which does not check it.
     */
    private final ScanSpeedUtil speedUtil;

    /**
     * Legacy path: the decode handler first drops stale frames for every mode, then decodes with
     * HMS synchronously for modes 333 and 444, or via QBar detection or HMS async for mode 555.
     */
    public CommonHandler(Activity activity, CameraOperation cameraOperation, int scanMode,
                         String codeTypeKey,
                         long cooldownMs,
                         ICallBackScanResult callBack, ScanSpeedUtil scanSpeedUtil) {
        this.cameraOperation = cameraOperation;
        this.activity = activity;
        this.scanMode = scanMode;
        this.codeTypeKey = codeTypeKey;
        this.speedUtil = scanSpeedUtil;
        this.cooldownMs = cooldownMs;
        this.scanCallback = callBack;
        if (null == successUtil) {
            successUtil = new ScanSuccessUtil(activity);
        }

        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Same unwrapping and staleness check as the other constructors, applied before
                // any mode is examined.
                final ScanFramePayload framePayload = unwrapFrame(msg);
                if (framePayload == null) {
                    scheduleFrame(1.0);
                    return;
                }
                final long ageAtStartMs = SystemClock.elapsedRealtime() - framePayload.timestampRt;
                if (ageAtStartMs > PREVIEW_FRAME_TTL_MS) {
                    YZJLog.warn("mtp-scan",
                            "[丢弃陈旧帧-legacy] seq=" + framePayload.seq
                                    + " ageAtStartMs=" + ageAtStartMs);
                    scheduleFrame(1.0);
                    return;
                }
                // 华为同步解码模式
                if (CommonHandler.this.scanMode == 333 || CommonHandler.this.scanMode == 444) {
                    final HmsScan[] hmsScans = decodeHmsSync(framePayload.width, framePayload.height, framePayload.nv21,
                            activity, CommonHandler.this.scanMode);
                    // No result from the synchronous decode simply requests the next frame.
                    if (hmsScans == null || hmsScans.length == 0) {
                        scheduleFrame(1.0);
                        return;
                    } else {
                        // 未识别到内容但需要缩放时，按缩放值请求下一帧
                        if (TextUtils.isEmpty(hmsScans[0].getOriginalValue())
                                && hmsScans[0].getZoomValue() != 1) {
                            // The analyzer found a code but no value and asks for zoom; for
                            // example a zoom value of 2.0 becomes
                            // requestOneShotFrame(decodeHandler, 2.0) for the next frame.
                            scheduleFrame(hmsScans[0].getZoomValue());
                            return;
                        }
                    }

                    // originalValue 为空时不发送给 UI，直接请求下一帧
                    if (TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                        scheduleFrame(1.0);
                        return;
                    }

                    // Copies the incoming frame message's what so that, when frames arrive with
                    // what 0, handleMessage treats the array as a result; scanning continues right
                    // after the send.
                    Message m = new Message();
                    m.what = msg.what;
                    m.obj = hmsScans;
                    CommonHandler.this.sendMessage(m);
                    scheduleFrame(1.0);

                }

                // 本地扫码
                if (CommonHandler.this.scanMode == 555) {
                    // 开启腾讯扫码时走 QBar 检测，否则走华为异步识别
                    if (MelvenixApplication.isSupportTencentScan) {
                        // Each of the two decoders requests its own next frame on a miss, so this
                        // branch does not reschedule.
                        decodeWithQBarDetect(framePayload.width, framePayload.height, framePayload.nv21, activity);
                    } else {
                        decodeHmsAsync(framePayload.width, framePayload.height, framePayload.nv21, activity);
                    }
                }
            }

        };
        cameraOperation.startPreview();
        scheduleFrame(1.0);

    }

    public CommonHandler(Activity activity, CameraOperation cameraOperation, int scanMode,
                         String codeTypeKey,
                         long cooldownMs,
                         ICallBackTencentScanResult callBack, Rect box, int scanCodeMode, ScanSpeedUtil scanSpeedUtil) {
        // A cooldown deadline of 0 is never in the future, so scanning starts without an initial
        // pause.
        this(activity, cameraOperation, scanMode, codeTypeKey, cooldownMs, callBack, box, scanCodeMode,
                scanSpeedUtil, 0L);
    }

    /**
     * 腾讯解码构造（scanMode 为 666 时解码，满足条件时走 QBar ROI 流式识别）。
     *
     * @param cooldownUntilRealtimeMs 冷却截止时间（elapsedRealtime），晚于当前时间时生效
     */
    public CommonHandler(Activity activity, CameraOperation cameraOperation, int scanMode,
                         String codeTypeKey,
                         long cooldownMs,
                         ICallBackTencentScanResult callBack, Rect box, int scanCodeMode, ScanSpeedUtil scanSpeedUtil,
                         long cooldownUntilRealtimeMs) {
        this.cameraOperation = cameraOperation;
        this.activity = activity;
        this.scanMode = scanMode;
        this.codeTypeKey = codeTypeKey;
        this.speedUtil = scanSpeedUtil;
        this.cooldownMs = cooldownMs;
        this.scanCodeMode = scanCodeMode;
        this.detectBox = box;
        this.tencentCallback = callBack;
        if (null == successUtil) {
            successUtil = new ScanSuccessUtil(activity);
        }

        decodeThread = new HandlerThread("DecodeThread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Once the ROI stream is active, frames still arriving from earlier one-shot
                // requests are ignored.
                if (qbarStreamActive) {
                    return;
                }
                if (CommonHandler.this.scanMode == 666) {
                    final ScanFramePayload framePayload = unwrapFrame(msg);
                    if (framePayload == null) {
                        scheduleFrame(1.0);
                        return;
                    }
                    final long decodeReceivedRt = SystemClock.elapsedRealtime();
                    final long ageAtStartMs = decodeReceivedRt - framePayload.timestampRt;
                    YZJLog.debug("mtp-scan",
                            "[解码开始] seq=" + framePayload.seq
                                    + " ageAtStartMs=" + ageAtStartMs
                                    + " size=" + framePayload.width + "x" + framePayload.height);
                    if (ageAtStartMs > PREVIEW_FRAME_TTL_MS) {
                        YZJLog.warn("mtp-scan",
                                "[丢弃陈旧帧] seq=" + framePayload.seq
                                        + " ageAtStartMs=" + ageAtStartMs
                                        + " thresholdMs=" + PREVIEW_FRAME_TTL_MS);
                        scheduleFrame(1.0);
                        return;
                    }
                    // Runs on the decode thread and blocks it for up to 500 ms while QBar decodes.
                    decodeQBarWithTimeout(activity, framePayload, callBack, box);
                }
            }

        };
        cameraOperation.startPreview();
        // Decided after startPreview because the stream needs the camera to be open, a scan box, a
        // Tencent callback and scanCodeMode 0 or 1.
        this.qbarStreamActive = shouldUseQBarStream();
        if (qbarStreamActive) {
            YZJLog.infoWithTag("mtp-scan",
                    "[QBarStream] 启用 ROI CameraStream 条码路径 camera=" + (cameraOperation != null && cameraOperation.isCameraXActive() ? "CameraX" : "Camera1"));
        } else {
            YZJLog.infoWithTag("mtp-scan",
                    "[QBarStream] 未启用（回退 decodeImageWithQBar） mode=" + scanCodeMode
                            + " opened=" + (cameraOperation != null && cameraOperation.isCameraOpen())
                            + " cameraX=" + (cameraOperation != null && cameraOperation.isCameraXActive())
                            + " box=" + (box != null));
        }
        // Only a deadline still in the future is kept; a past one leaves cooldownUntil at 0, so
        // the first frame is requested at once.
        if (cooldownUntilRealtimeMs > SystemClock.elapsedRealtime()) {
            cooldownUntil = cooldownUntilRealtimeMs;
        }
        scheduleFrame(1.0);

    }

    /**
     * Decodes the full frame with a new HMS analyzer per call. After a hit, this method itself
     * requests no further frame; scanning resumes when a later discard or an outside scheduleFrame
     * call asks for one.
     */
    private void decodeHmsAsync(int width,
                                int height,
                                byte[] data,
                                Activity context) {
        final Bitmap bitmap = convertFullFrameToBitmap(width, height, data);
        if (bitmap == null) {
            scheduleFrame(1.0);
            return;
        }
        // 解码
        final MLFrame frame = MLFrame.fromBitmap(bitmap);
        final HmsScanAnalyzer detector = new HmsScanAnalyzer(buildHmsOptions());
        final long decodeStartAtMs = SystemClock.elapsedRealtime();
        detector.analyzInAsyn(frame).addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            @Override
            public void onSuccess(List<HmsScan> hmsScans) {
                // A list whose first entry is null or has no value counts as a miss, even if later
                // entries carry values.
                if (hmsScans == null || hmsScans.size() <= 0 || hmsScans.get(0) == null || TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    scheduleFrame(1.0);
                    return;
                }
                // Timing is recorded only when the speed tool reports a started frame, that is a
                // value of 0 or more.
                if (CommonHandler.this.speedUtil != null) {
                    final long frameTimeMs = CommonHandler.this.speedUtil.getScanStart();
                    if (frameTimeMs >= 0L) {
                        final long tookMs = SystemClock.elapsedRealtime() - decodeStartAtMs;
                        CommonHandler.this.speedUtil.recordScan(frameTimeMs, SystemClock.elapsedRealtime(), tookMs);
                    }
                }
                HmsScan[] infos = new HmsScan[hmsScans.size()];
                if (!overlayEnabled) {
                    // A new Message has what 0, so handleMessage takes its result branch and puts
                    // the array into the activity result.
                    Message message = new Message();
                    message.obj = hmsScans.toArray(infos);
                    CommonHandler.this.sendMessage(message);
                } else {
                    // 识别成功反馈
                    if (CommonHandler.this.successUtil != null) {
                        CommonHandler.this.successUtil.playSoundAndVibrate();
                    }
                    // Stays true until the user taps an overlay icon or a discard clears it.
                    resultPending = true;
                    // overlay：在 UI 线程绘制与回调
                    showHmsResultsOnUi(hmsScans, bitmap, frame);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Transacting logic for scanning failure.
                YZJLog.warnException("MainHandler", e);
                scheduleFrame(1.0);
            }
        });
    }

    /**
     * Synchronous QBar decode-with-detect of the full frame on the decode thread. A hit gives
     * feedback and hands all results to the UI; a miss starts a probe for speed timing and
     * requests the next frame.
     */
    private void decodeWithQBarDetect(int width,
                                      int height,
                                      byte[] data,
                                      Activity context) {
        final Bitmap bitmap = convertFullFrameToBitmap(width, height, data);
        if (bitmap == null) {
            scheduleFrame(1.0);
            return;
        }

        // 解码
        final MLFrame frame = MLFrame.fromBitmap(bitmap);

        // Read before decoding, so timing and probing refer to the frame that was requested, not
        // to one requested later.
        final long frameTimeMs = speedUtil == null ? -1 : speedUtil.getScanStart();
        final long decodeStartAtMs = SystemClock.elapsedRealtime();
        final List<ScanResultWithDetect> results = QBarCodeKit.getInstance()
                .decodeImageWithDetect(bitmap, context);
        final long decodeTookMs = SystemClock.elapsedRealtime() - decodeStartAtMs;
        if (results != null && !results.isEmpty()) {
            if (speedUtil != null) {
                final long nowMs = SystemClock.elapsedRealtime();
                reportSpeed(frameTimeMs, nowMs, decodeTookMs);
            }
            YZJLog.debug("mtp-qbar-detect", "decodeImageWithDetect result:" + results.size() + " detectCostMs=" + decodeTookMs);
            // 识别成功反馈
            if (successUtil != null) {
                successUtil.playSoundAndVibrate();
            }
            resultPending = true;
            showQBarResultsOnUi(results, bitmap, frame);
        } else {
            probeDetectInfo(bitmap, context, frameTimeMs);
            YZJLog.debug("mtp-qbar-detect", "decodeImageWithDetect result null detectCostMs=" + decodeTookMs);
            scheduleFrame(1.0);
        }
    }

    /**
     * Decodes the cropped frame on the QBar executor and waits up to 500 ms. The callback always
     * receives either the filtered list or null, and a timed-out decode keeps its in-flight slot
     * until a watcher thread sees it finish.
     */
    private void decodeQBarWithTimeout(Activity activity,
                                       final ScanFramePayload framePayload,
                                       ICallBackTencentScanResult callBack,
                                       Rect translatedRect) {
        final int currentInFlight = inFlightCount.get();
        // 条码路径忙时丢本帧
        if (currentInFlight >= MAX_PREVIEW_FRAME_IN_FLIGHT) {
            YZJLog.warn("mtp-scan",
                    "[解码占线丢帧] seq=" + framePayload.seq + " inFlight=" + inFlightCount.get());
            if (decodeHandler != null) {
                decodeHandler.postDelayed(this::resumeScan, 500);
            }
            return;
        }
        inFlightCount.incrementAndGet();

        final Bitmap bitmap = convertToBitmap2(activity, framePayload.width, framePayload.height, framePayload.nv21, translatedRect);
        // Conversion failed, so the slot taken just above is released and the callback gets null.
        if (bitmap == null) {
            inFlightCount.decrementAndGet();
            if (callBack != null) {
                callBack.onQBarResults(null);
            }
            return;
        }
        final long detectResultSeq = speedUtil == null ? -1 : speedUtil.getScanStart();
        final long decodeStartAtMs = SystemClock.elapsedRealtime();
        // Shared with the timeout watcher; false marks this decode's result as one to discard.
        final AtomicBoolean decodeActive = new AtomicBoolean(true);

        Future<List<ScanResult>> decodeFuture = decodeExecutor.submit(() ->
                QBarCodeKit.getInstance().decodeImageWithQBar(bitmap, activity));

        List<ScanResult> results = null;
        boolean timedOut = false;
        try {
            results = decodeFuture.get(500, TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeoutException) {
            decodeActive.set(false);
            YZJLog.warn("mtp-scan",
                    "[解码超时] seq=" + framePayload.seq + " timeoutMs=500 inFlight=" + inFlightCount.get() + " → 丢弃该次结果并立刻再取帧");
            timedOut = true;
            // The watcher, not this method, frees the in-flight slot once the abandoned decode
            // really ends.
            startTimeoutWatch(decodeFuture, decodeActive, framePayload.seq, decodeStartAtMs);
        } catch (ExecutionException e) {
            decodeActive.set(false);
            YZJLog.warnWithThrowable("mtp-scan", "[解码异常] seq=" + framePayload.seq + " " + e.getMessage(), e);
        } catch (InterruptedException e) {
            decodeActive.set(false);
            Thread.currentThread().interrupt();
            YZJLog.warn("mtp-scan", "[解码中断] seq=" + framePayload.seq);
        }

        // Returns before the finally block below, so the slot stays held by the pending decode.
        if (timedOut) {
            if (callBack != null) {
                callBack.onQBarResults(null);
            }
            return;
        }

        final long tookMs = SystemClock.elapsedRealtime() - decodeStartAtMs;
        final long ageAtDoneMs = SystemClock.elapsedRealtime() - framePayload.timestampRt;
        try {
            if (!decodeActive.get()) {
                // 解码异常或中断时丢弃结果
                results = null;
            } else if (results != null && !results.isEmpty()) {
                // 命中后更新冷却截止时间
                final long hitAtMs = SystemClock.elapsedRealtime();
                // The deadline is extended only once it has passed; for example with cooldownUntil
                // 0, a hit at 5000 and cooldownMs 1500 it becomes 6500, and a second hit at 6000
                // leaves it at 6500.
                if (hitAtMs >= cooldownUntil) {
                    cooldownUntil = hitAtMs + Math.max(0L, cooldownMs);
                }
                YZJLog.debug("mtp-qbar-detect", "decodeImageWithQBar result:" + results.size() + " detectCostMs=" + tookMs);
                YZJLog.debug("mtp-scan",
                        "[解码完成] seq=" + framePayload.seq
                                + " ageAtDoneMs=" + ageAtDoneMs
                                + " detectCostMs=" + tookMs
                                + " results=" + results.size()
                                + " data=" + results);
                if (speedUtil != null) {
                    reportSpeed(detectResultSeq, SystemClock.elapsedRealtime(), tookMs);
                }
                // QBar state is reset after each hit.
                QBarCodeKit.getInstance().reset();
                lastFrameWidth = bitmap.getWidth();
                lastFrameHeight = bitmap.getHeight();
            } else {
                probeDetectInfo(bitmap, activity, detectResultSeq);
                YZJLog.debug("mtp-qbar-detect", "decodeImageWithQBar result null detectCostMs=" + tookMs);
                YZJLog.debug("mtp-scan",
                        "[解码完成] seq=" + framePayload.seq
                                + " ageAtDoneMs=" + ageAtDoneMs
                                + " detectCostMs=" + tookMs
                                + " results=null");
            }
        } finally {
            // Runs for hits, misses and errors alike, so every non-timeout path gives back the
            // slot taken above.
            inFlightCount.decrementAndGet();
        }

        if (callBack != null) {
            // Measured before filtering, so a frame whose codes were all discarded by keyword
            // still requests a new frame, while a plain miss leaves that to the callback's owner.
            final boolean hasValidResult = results != null && !results.isEmpty();
            // 关键词丢弃后不导航，继续下一帧识别
            final List<ScanResult> filtered = ScanResultDiscardFilter.filterScanResults(results, this.speedUtil);
            callBack.onQBarResults(filtered);
            if (hasValidResult && (filtered == null || filtered.isEmpty())) {
                scheduleFrame(1.0);
            }
        }
    }

    /**
     * Target of the delayed post used when the decode path is busy.
     */
    private void resumeScan() {
        scheduleFrame(1.0);
    }

    /**
     * Mode 333 uses ScanUtil.decodeWithBitmap and mode 444 uses HmsScanAnalyzer.analyseFrame. Any
     * other mode, a miss or an exception returns null.
     */
    private HmsScan[] decodeHmsSync(int dataWidth, int dataHeight, byte[] frame, Activity context, int scanMode) {
        final Bitmap bitmap = convertFullFrameToBitmap(dataWidth, dataHeight, frame);
        if (bitmap == null) {
            return null;
        }
        try {
            if (scanMode == 333) {
                return ScanUtil.decodeWithBitmap(context, bitmap, buildHmsOptions());
            }
            if (scanMode == 444) {
                MLFrame mlFrame = MLFrame.fromBitmap(bitmap);
                SparseArray<HmsScan> sparseArray = new HmsScanAnalyzer(buildHmsOptions()).analyseFrame(mlFrame);
                HmsScan[] hmsScans;
                // Mode 444 needs a non-empty value in the first entry; the values are then copied
                // in the SparseArray's index order.
                if (sparseArray != null && sparseArray.size() > 0 && sparseArray.valueAt(0) != null && !TextUtils.isEmpty(sparseArray.valueAt(0).getOriginalValue())) {
                    hmsScans = new HmsScan[sparseArray.size()];
                    for (int index = 0; index < sparseArray.size(); index++) {
                        hmsScans[index] = sparseArray.valueAt(index);
                    }
                    return hmsScans;
                }
            }
        } catch (Exception e) {
            YZJLog.error("mtp-scan", e.getMessage());
        }
        return null;
    }

    /**
     * 判断当前场景是否优先走 QBar ROI 流式识别。
     */
    private boolean shouldUseQBarStream() {
        // All five conditions must hold; for example scanCodeMode -1 or a missing box keeps the
        // one-shot QBar decode path.
        if (!(scanCodeMode == 0 || scanCodeMode == 1) || cameraOperation == null
                || !cameraOperation.isCameraOpen() || detectBox == null
                || tencentCallback == null) {
            return false;
        }
        return true;
    }

    /**
     * 启动 ROI CameraStream 识别链路。
     */
    private void startQBarStream() {
        // If the activity is finishing, no frame is requested and the scanning loop ends here.
        if (!qbarStreamActive || cameraOperation == null) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // A restart after a hit or a suspension discards the old bridge so that recognition starts
        // from a new session.
        if (streamRestartPending) {
            streamRestartPending = false;
            YZJLog.infoWithTag("mtp-scan", "[QBarStream] 冷却结束，重建会话");
            if (streamBridge != null) {
                streamBridge.release();
                streamBridge = null;
            }
        }
        // The first start creates the bridge; later starts without a pending restart only resume
        // recognition on the existing one.
        if (streamBridge == null) {
            streamBridge = new QBarCameraStreamBridge();
        } else {
            streamBridge.resumeRecognizing();
        }
        final boolean started = cameraOperation.startStreamFeed((data, frameWidth, frameHeight) ->
                onStreamNv21Frame(data, frameWidth, frameHeight));
        // A failed feed turns the stream off for good and falls back to a one-shot frame, which
        // decodeHandler now decodes because qbarStreamActive is false.
        if (!started) {
            YZJLog.warn("mtp-scan", "[QBarStream] startFeed 失败，回退 decodeImageWithQBar");
            qbarStreamActive = false;
            stopQBarStream();
            cameraOperation.requestOneShotFrame(decodeHandler, 1.0);
            finishFrame();
            return;
        }
        finishFrame();
    }

    /**
     * 屏幕尺寸未知时获取一次。
     */
    private void updateScreenSize() {
        // Reads the real display size once; both values must be positive for the cache to count as
        // filled.
        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 每帧 ROI 裁切后喂给 Bridge。
     */
    private void onStreamNv21Frame(byte[] nv21, int frameWidth, int frameHeight) {
        // Crops each streamed NV21 frame to the mapped scan box. It feeds the bridge directly when
        // the bridge already matches the frame size; otherwise it starts the bridge on the UI
        // thread with a copy of the crop.
        if (!qbarStreamActive || detectBox == null || nv21 == null) {
            return;
        }
        if (!frameBusy.compareAndSet(false, true)) {
            return;
        }
        try {
            updateScreenSize();
            // Without a known screen size the box cannot be mapped, so the frame is skipped.
            if (screenWidth <= 0 || screenHeight <= 0 || activity == null) {
                return;
            }
            final Rect previewRect = ImageCropHelper.mapScanBox(
                    detectBox, screenWidth, screenHeight, frameWidth, frameHeight, 0f);
            // 保存本帧映射后的框（副本）
            maskRect = new Rect(previewRect);
            if (maskLogOnce.compareAndSet(false, true)) {
                YZJLog.infoWithTag("mtp-scan", "[QBarStream] mask keep=" + previewRect
                        + " box=" + detectBox
                        + " screen=" + screenWidth + "x" + screenHeight
                        + " frame=" + frameWidth + "x" + frameHeight);
            }

            // The even or odd buffer is passed for reuse, and the returned array is stored back
            // into that slot because it may have been newly allocated.
            final byte[] maskBuf = ImageCropHelper.cropNv21Buffer(
                    nv21, frameWidth, frameHeight, previewRect,
                    (frameIndex & 1) == 0 ? maskBufferA : maskBufferB);
            if (maskBuf == null) {
                YZJLog.warn("mtp-scan", "[QBarStream] mask 失败 previewRect=" + previewRect
                        + " frame=" + frameWidth + "x" + frameHeight);
                return;
            }
            final QBarCameraStreamBridge bridgeLocal = streamBridge;
            if (bridgeLocal == null) {
                return;
            }
            if ((frameIndex++ & 1) == 0) {
                maskBufferA = maskBuf;
            } else {
                maskBufferB = maskBuf;
            }

            // The bridge is already started for these dimensions, so the crop is fed on the
            // calling thread without a copy.
            if (bridgeLocal.matchesFrameSize(frameWidth, frameHeight)) {
                streamBridge.feedFrame(maskBuf);
                return;
            }

            final Activity act = activity;
            final int sw = screenWidth;
            final int sh = screenHeight;
            // 下一帧复用 maskBufferA/B，须 copy 进 Runnable
            final byte[] maskForUi = Arrays.copyOf(maskBuf, maskBuf.length);
            act.runOnUiThread(() -> pushStreamFrame(act, frameWidth, frameHeight, sw, sh, maskForUi));
        } catch (Throwable ignore) {
            YZJLog.warn("mtp-scan", "[QBarStream] onStreamNv21Frame: " + ignore.getMessage());
        } finally {
            frameBusy.set(false);
        }
    }

    /**
     * Runs later on the UI thread, so it re-checks that the stream is still active and the
     * activity alive. A bridge that fails to start drops this frame.
     */
    private void pushStreamFrame(Activity act, int frameWidth, int frameHeight, int sw, int sh, byte[] frame) {
        if (!qbarStreamActive || streamBridge == null || act.isFinishing()) {
            return;
        }
        if (!streamBridge.ensureStarted(act, frameWidth, frameHeight,
                new Point(sw, sh), 90,
                this::onStreamResults)) {
            return;
        }
        streamBridge.feedFrame(frame);
    }

    /**
     * 流式识别结果回调：框内校验、关键词过滤、冷却。
     */
    private void onStreamResults(List<ScanResultWithDetect> allResults) {
        // Handles stream results. A miss, a keyword discard or a missing callback resumes
        // recognition on the same bridge. A valid hit sets the cooldown, stops the feed, flags a
        // rebuild and delivers the results on the UI thread.
        final List<ScanResult> inBox = collectResultsInBox(allResults);
        if (inBox.isEmpty()) {
            YZJLog.debug("mtp-scan", "[QBarStream] 框内无码，继续识别");
            resetStreamBridge();
            return;
        }
        // 关键词丢弃后不导航，不挂起 streamFeed，继续下一帧识别
        final List<ScanResult> filtered = ScanResultDiscardFilter.filterScanResults(inBox, speedUtil);
        if (filtered == null || filtered.isEmpty()) {
            YZJLog.debug("mtp-scan", "[QBarStream] 关键词丢弃，继续识别 size=" + inBox.size());
            resetStreamBridge();
            return;
        }
        final ICallBackTencentScanResult cb = tencentCallback;
        if (cb == null) {
            YZJLog.warn("mtp-scan", "[QBarStream] cb=null，跳过冷却继续识别");
            resetStreamBridge();
            return;
        }
        final long hitAtMs = SystemClock.elapsedRealtime();
        if (hitAtMs >= cooldownUntil) {
            // Same rule as the one-shot path: the deadline moves only once it has already passed.
            cooldownUntil = hitAtMs + Math.max(0L, cooldownMs);
        }
        // 命中有效后先停流挂起，冷却结束由 scheduleFrame 拉起 startStreamFeed 重建会话
        streamRestartPending = true;
        if (cameraOperation != null) {
            cameraOperation.stopStreamFeed();
        }
        lastFrameWidth = 0;
        lastFrameHeight = 0;
        YZJLog.debug("mtp-scan", "[QBarStream] 回调业务 results=" + filtered.size()
                + " data=" + filtered + " cooldownMs=" + cooldownMs);
        final Runnable callbackTask = () -> {
            cb.onQBarResults(filtered);
        };
        // When the activity is finishing the callback still runs, but on the calling thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(callbackTask);
        } else {
            callbackTask.run();
        }
    }

    /**
     * Lets the current bridge keep recognizing without rebuilding the session.
     */
    private void resetStreamBridge() {
        if (streamBridge != null) {
            streamBridge.resumeRecognizing();
        }
    }

    /**
     * 仅保留框内结果；用识别码中心点匹配扫描框。
     */
    private List<ScanResult> collectResultsInBox(List<ScanResultWithDetect> allResults) {
        // Returns a new list that is never null; entries with no data are skipped and codes
        // outside the box are logged and skipped.
        final List<ScanResult> inBox = new ArrayList<>();
        if (allResults == null || allResults.isEmpty()) {
            return inBox;
        }
        final Rect box = detectBox;
        for (int i = 0; i < allResults.size(); i++) {
            final ScanResultWithDetect item = allResults.get(i);
            if (item == null || item.getScanResult() == null
                    || TextUtils.isEmpty(item.getScanResult().getData())) {
                continue;
            }
            if (!isInsideBox(box, item)) {
                final Point center = getDetectCenter(item);
                YZJLog.debug("mtp-scan", "[QBarStream] 丢弃框外码 data=" + item.getScanResult().getData()
                        + " center=" + (center == null ? "null" : (center.x + "," + center.y))
                        + " box=" + box);
                continue;
            }
            inBox.add(item.getScanResult());
        }
        return inBox;
    }

    /**
     * 以识别码中心点是否落在扫描框内为准；框为空或无中心点时视为框内。
     */
    static boolean isInsideBox(Rect box, ScanResultWithDetect detect) {
        // For box (100,100,500,500) and corner points (120,130) and (300,310), the center
        // (210,220) is inside and the code is kept. Rect.contains excludes the right and bottom
        // edges.
        if (box == null || box.isEmpty()) {
            return true;
        }
        final Point center = getDetectCenter(detect);
        if (center == null) {
            return true;
        }
        return box.contains(center.x, center.y);
    }

    /**
     * Midpoint of corner points 0 and 2 with integer division, so (120+301)/2 gives 210. Fewer
     * than four points or a null corner gives null.
     */
    static Point getDetectCenter(ScanResultWithDetect detect) {
        if (detect == null || detect.points == null || detect.points.size() < 4) {
            return null;
        }
        if (detect.points.get(0) == null || detect.points.get(2) == null) {
            return null;
        }
        return new Point(
                (detect.points.get(0).x + detect.points.get(2).x) / 2,
                (detect.points.get(0).y + detect.points.get(2).y) / 2);
    }

    /**
     * 停流并释放 Bridge，清空流式状态。
     */
    private void stopQBarStream() {
        // Clears cooldownUntil too, so the next scheduleFrame requests a frame at once.
        if (cameraOperation != null) {
            cameraOperation.stopStreamFeed();
        }
        if (streamBridge != null) {
            streamBridge.release();
            streamBridge = null;
        }
        maskBufferA = null;
        maskBufferB = null;
        maskRect = null;
        streamRestartPending = false;
        cooldownUntil = 0L;
    }

    /**
     * Starts a detect-info probe on a missed frame; its callback records when the probe began, so
     * reportSpeed can later pair that time with the frame.
     */
    private void probeDetectInfo(Bitmap bitmap, Context context, long detectResultSeq) {
        if (!shouldProbe(detectResultSeq)) {
            return;
        }
        QBarGetCodeDetectInfoProbe.probeBitmap(bitmap, context, startedAtMs -> forwardPendingSeq(detectResultSeq, startedAtMs));
    }

    private void forwardPendingSeq(long frameSeq, long startedAtMs) {
        recordPendingSeq(frameSeq, startedAtMs);
    }

    /**
     * No probe without a speed tool or with a negative sequence, when checkRound reports the
     * frame, or when this sequence already has a recorded start.
     */
    private boolean shouldProbe(long frameSeq) {
        if (speedUtil == null || frameSeq < 0) {
            return false;
        }
        if (speedUtil.checkRound(frameSeq)) {
            return false;
        }
        synchronized (lock) {
            return pendingSeq != frameSeq;
        }
    }

    /**
     * Uses up the pending start time only if it belongs to this frame; for example pending seq 7
     * at 1200 gives recordInterval(7, 1200) and clears it, while seq 8 only records the scan.
     * Needs a non-null speedUtil.
     */
    private void reportSpeed(long frameSeq, long endAtMs, long costMs) {
        long startAtMs = -1;
        synchronized (lock) {
            if (pendingSeq == frameSeq) {
                startAtMs = pendingTimeMs;
                pendingSeq = -1;
                pendingTimeMs = -1;
            }
        }
        if (startAtMs >= 0) {
            speedUtil.recordInterval(frameSeq, startAtMs);
        }
        speedUtil.recordScan(frameSeq, endAtMs, costMs);
    }

    /**
     * A new sequence replaces the pair; the same sequence keeps the earliest start, so seq 5 at
     * 300 and then at 250 gives 250, and a later 400 leaves 250.
     */
    private void recordPendingSeq(long frameSeq, long startAtMs) {
        if (speedUtil == null || frameSeq < 0) {
            return;
        }
        synchronized (lock) {
            if (pendingSeq != frameSeq) {
                pendingSeq = frameSeq;
                pendingTimeMs = startAtMs;
                return;
            }
            if (pendingTimeMs < 0 || startAtMs < pendingTimeMs) {
                pendingTimeMs = startAtMs;
            }
        }
    }

    /**
     * One watcher thread per timed-out decode, named with the frame sequence for logs.
     */
    private void startTimeoutWatch(
            Future<List<ScanResult>> decodeFuture,
            AtomicBoolean decodeActive,
            long seq,
            long decodeStartAtMs) {
        Thread watchThread = new Thread(() -> awaitLateResult(decodeFuture, seq, decodeStartAtMs, decodeActive));
        watchThread.setName("QBarTimeoutWatch-" + seq);
        watchThread.start();
    }

    private void awaitLateResult(
            Future<List<ScanResult>> decodeFuture,
            long seq,
            long decodeStartAtMs,
            AtomicBoolean decodeActive) {
        // Blocks until the abandoned decode ends. decodeActive was cleared before this watcher
        // started, so the late result is logged as discarded.
        List<ScanResult> lateResults = null;
        try {
            lateResults = decodeFuture.get();
        } catch (Exception e) {
            YZJLog.warn("mtp-scan", "[解码超时收尾] seq=" + seq + " err=" + e.getMessage());
        }
        final long elapsedMs = SystemClock.elapsedRealtime() - decodeStartAtMs;
        if (!decodeActive.get()) {
            final String lateDesc = lateResults == null ? "null" : ("size=" + lateResults.size());
            YZJLog.warn("mtp-scan", "[超时后丢弃迟到结果] seq=" + seq
                    + " detectCostMs=" + elapsedMs
                    + " late=" + lateDesc);
        }
        // QBar is reset only when no other decode is still in flight, so a running decode is not
        // reset underneath.
        final int remain = inFlightCount.decrementAndGet();
        if (remain <= 0 && !decodeActive.get()) {
            try {
                QBarCodeKit.getInstance().reset();
            } catch (Throwable resetError) {
                YZJLog.warn("mtp-scan", "reset after timeout failed: " + resetError.getMessage());
            }
        }
        // Resuming through decodeHandler keeps frame requests on the decode thread; after
        // release() quits the looper, posts are no longer handled there.
        if (decodeHandler != null) {
            decodeHandler.post(this::resumeAfterTimeout);
        }
    }

    private void resumeAfterTimeout() {
        scheduleFrame(1.0);
    }

    public boolean isQBarStreamEnabled() {
        return qbarStreamActive;
    }

    /**
     * 收掉子线程 HandlerLooper + 关闭解码线程，并停 Bridge。
     */
    public void release() {
        // Order matters: pending resume messages are removed first so a cooldown timer cannot
        // restart scanning, then the stream and preview stop, and the decode looper quits with a
        // join of up to 500 ms. The handler cannot be reused afterwards.
        try {
            removeMessages(1001);
            stopQBarStream();
            cameraOperation.stopPreview();
            // 通知 DecodeThread 的 Looper 消息循环停止
            decodeHandler.getLooper().quit();
            decodeThread.join(500);
        } catch (InterruptedException e) {
            YZJLog.warnException("MainHandler", e);
        }
        // shutdownNow interrupts running QBar decodes, and the slot count is forced to 0.
        decodeExecutor.shutdownNow();
        inFlightCount.set(0);
    }

    /**
     * 移除待解码消息并安排下一帧请求
     */
    public void scheduleFrame(double zoom) {
        // Queued frame messages with what 0 are dropped, so an older frame is not decoded after
        // the new request.
        if (decodeHandler != null) {
            decodeHandler.removeMessages(0);
        }
        scheduleFrameDelayed(zoom);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1001) {
            // A resume after cooldown; the zoom was boxed into obj by scheduleFrameDelayed, and
            // anything else falls back to 1.0.
            double zoom = msg.obj instanceof Double ? (double) msg.obj : 1.0;
            requestNextFrame(zoom);
            return;
        }
        int what = msg.what;
        YZJLog.error("MainHandler", what + "");
        removeMessages(1);
        // A result array goes into the activity result. Modes 555 and 444 draw each code, using
        // yellow, blue, red and green for the first four and the default color after that, then
        // post message 1 a second later; other modes finish the activity.
        if (msg.what == 0) {
            HuaWeiCameraMultiCodeScanActivity scanKitActivity = (HuaWeiCameraMultiCodeScanActivity) activity;
            Intent intent = new Intent();
            // obj 保存的是扫码结果，放入 intent 返回给调用 activity
            intent.putExtra("scanResult", (HmsScan[]) msg.obj);
            activity.setResult(Activity.RESULT_OK, intent);
            if (this.scanMode == 555 || this.scanMode == 444) {
                HuaWeiCameraMultiCodeScanActivity actTemp = ((HuaWeiCameraMultiCodeScanActivity) activity);
                HmsScan[] hmsScans = (HmsScan[]) msg.obj;

                for (int index = 0; index < hmsScans.length; index++) {
                    if (index == 0) {
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans[index], Color.YELLOW));
                    } else if (index == 1) {
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans[index], Color.BLUE));
                    } else if (index == 2) {
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans[index], Color.RED));
                    } else if (index == 3) {
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans[index], Color.GREEN));
                    } else {
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans[index]));
                    }
                }

                // The overlay is told a fixed 1080x1920 camera size here and in both show*OnUi
                // methods.
                actTemp.scanResultView.setCameraInfo(1080, 1920);
                actTemp.scanResultView.invalidate();
                sendEmptyMessageDelayed(1, 1000);

            } else {
                activity.finish();
            }

        } else if (msg.what == 1) {
            HuaWeiCameraMultiCodeScanActivity scanKitActivity = (HuaWeiCameraMultiCodeScanActivity) activity;
        }
    }

    /**
     * 华为解码回调（有结果码回调）
     */
    public interface ICallBackScanResult {
        void onResult(String url);

        /**
         * Callers that do not override this lose the type name and receive only the value.
         */
        default void onResultWithType(String url, String codeTypeName) {
            onResult(url);
        }
    }

    /**
     * 摄像头 HMS 解码路径回调，返回扫码结果列表供上层处理。
     */
    public interface ICallBackCameraScanResult {
        void onHmsResults(List<HmsScan> results);
    }

    /**
     * 腾讯解码回调（有结果码回调）
     */
    public interface ICallBackTencentScanResult {
        void onQBarResults(List<ScanResult> results);
    }

    public void setZoomRatio(float radio) {
        cameraOperation.setZoom(radio);
    }

    public void suspendFor(long durationMs) {
        // A negative duration is treated as 0, so the deadline becomes now.
        suspendUntil(SystemClock.elapsedRealtime() + Math.max(0L, durationMs));
    }

    public void suspendUntil(long cooldownUntilRealtimeMs) {
        // Cancels a pending resume and sets the deadline, clamped at 0. It does not request the
        // next frame itself; the next scheduleFrame waits for the deadline, and in stream mode the
        // feed stops and a rebuild is flagged.
        removeMessages(1001);
        cooldownUntil = Math.max(0L, cooldownUntilRealtimeMs);
        if (qbarStreamActive && cameraOperation != null) {
            cameraOperation.stopStreamFeed();
            streamRestartPending = true;
        }
    }

    private void scheduleFrameDelayed(double zoom) {
        // For example, at now 10,000 with cooldownUntil 10,800 the delay is 800, so message 1001
        // carrying the zoom is sent 800 ms later and handleMessage then calls requestNextFrame.
        removeMessages(1001);
        long delayMs = cooldownUntil - SystemClock.elapsedRealtime();
        if (delayMs <= 0) {
            requestNextFrame(zoom);
            return;
        }
        YZJLog.debug("mtp-scan", "[Scan] 冷却中，" + delayMs + "ms 后恢复");
        Message msg = obtainMessage(1001);
        msg.obj = zoom;
        sendMessageDelayed(msg, delayMs);
    }

    /**
     * 请求摄像头引擎送达下一帧
     */
    private void requestNextFrame(double zoom) {
        // In stream mode the zoom is not used and the stream is started or resumed instead.
        if (qbarStreamActive) {
            startQBarStream();
            return;
        }
        if (cameraOperation != null && decodeHandler != null) {
            cameraOperation.requestOneShotFrame(decodeHandler, zoom);
            finishFrame();
        }
    }

    /**
     * 通知测速工具已请求新帧
     */
    private void finishFrame() {
        // Marks the start of identification timing for the frame just requested.
        if (speedUtil != null) {
            speedUtil.beginIdentify();
        }
    }

    /**
     * Accepts a ScanFramePayload, or a raw byte array with width in arg1 and height in arg2. A raw
     * frame is stamped with the current time and sequence -1, so it never fails the staleness
     * check.
     */
    private ScanFramePayload unwrapFrame(Message msg) {
        final ScanFramePayload result;
        Object msgObj = msg.obj;
        if (msgObj instanceof ScanFramePayload) {
            result = (ScanFramePayload) msgObj;
        } else if (msgObj instanceof byte[]) {
            result = new ScanFramePayload((byte[]) msgObj, msg.arg1, msg.arg2, SystemClock.elapsedRealtime(), -1L);
        } else {
            String objClassName = "null";
            if (msgObj != null) {
                objClassName = msgObj.getClass().getName();
            }
            YZJLog.warn("mtp-scan", "unwrapFrame unknown msg.obj=" + objClassName);
            return null;
        }
        // A null buffer or a non-positive size returns null, and callers then request a new frame.
        if (result.nv21 == null || result.width <= 0 || result.height <= 0) {
            YZJLog.warn("mtp-scan", "unwrapFrame invalid frame seq=" + result.seq
                    + " size=" + result.width + "x" + result.height
                    + " nv21=" + (result.nv21 == null ? "null" : result.nv21.length));
            return null;
        }
        return result;
    }

    private HmsScanAnalyzerOptions buildHmsOptions() {
        // The first resolved type is the primary one and the rest are extras; the array must hold
        // at least one element for types[0].
        int[] types = HwScanCodeTypeUtil.Companion.resolveScanTypes(null, null);
        int[] x = Arrays.copyOfRange(types, 1, types.length);
        int s = types[0];
        return new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(s, x)
                .create();
    }

    /**
     * 把 YUV(NV21) 全图转换成 Bitmap
     */
    private Bitmap convertFullFrameToBitmap(int dataWidth, int dataHeight, byte[] frame) {
        // Full-frame NV21 is compressed to JPEG at quality 100 and decoded back, giving a bitmap
        // the size of the preview frame.
        if (frame == null || dataWidth <= 0 || dataHeight <= 0) {
            return null;
        }
        try {
            final YuvImage img = new YuvImage(frame, ImageFormat.NV21, dataWidth, dataHeight, null);
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            final Rect rect = new Rect(0, 0, dataWidth, dataHeight);
            img.compressToJpeg(rect, 100, stream);
            byte[] bytes2 = stream.toByteArray();
            return BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length);
        } catch (Exception e) {
            YZJLog.errorWithThrowable("mtp-scan", "convertToBitmap(full) error: " + e.getMessage(), e);
            return null;
        }
    }

    @NonNull
    private HmsScanAnalyzer buildHmsAnalyzer(int scanMode) {
        // Types come from codeTypeKey and the given mode; a single type uses the one-argument
        // setter. If resolving throws, the analyzer is built with default options.
        HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
        try {
            int[] types = HwScanCodeTypeUtil.Companion.resolveScanTypes(codeTypeKey, scanMode);
            int s = types[0];
            if (types.length > 1) {
                int[] x = Arrays.copyOfRange(types, 1, types.length);
                creator.setHmsScanTypes(s, x);
            } else {
                creator.setHmsScanTypes(s);
            }
        } catch (Exception e) {
            YZJLog.error("mtp-scan", e.getMessage());
        }
        HmsScanAnalyzerOptions options = creator.create();
        return new HmsScanAnalyzer(options);
    }

    /**
     * 将识别结果推到 UI 上绘制与回调业务
     */
    private void showHmsResultsOnUi(List<HmsScan> hmsScans, Bitmap bitmap, MLFrame frame) {
        // With several codes, each is drawn in yellow with a tap listener that runs the discard
        // filter and the callback. A single code goes straight to the callback unless it is
        // discarded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HuaWeiCameraMultiCodeScanActivity actTemp = (HuaWeiCameraMultiCodeScanActivity) activity;
                YZJLog.debug("huawei scan code", "bitmap: width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(90);
                YZJLog.debug("huawei scan code", "size = " + hmsScans.size());
                if (hmsScans.size() > 1) {
                    Bitmap bitmap2 = frame.getPreviewBitmap();
                    // Rotates the preview bitmap by 90 degrees over a region the size of the
                    // decoded bitmap, which becomes the icon image.
                    Bitmap newBitmap1 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    lastFrameWidth = bitmap.getWidth();
                    lastFrameHeight = bitmap.getHeight();
                    actTemp.showTips();
                    for (int index = 0; index < hmsScans.size(); index++) {
                        final int resultIndex = index;
                        actTemp.scanResultView.addHmsGraphic(new ScanResultView.HmsScanGraphic(actTemp.scanResultView, hmsScans.get(index), Color.YELLOW, newBitmap1, new ScanResultView.HmsScanGraphic.ICLickIconListener() {
                            @Override
                            public void onIconClick(String result) {
                                if (scanCallback != null) {
                                    int codeType = hmsScans.get(resultIndex) == null ? -1
                                            : hmsScans.get(resultIndex).getScanType();
                                    if (ScanResultDiscardFilter.shouldDiscardHmsScan(result, codeType, speedUtil)) {
                                        // 丢弃，不导航，继续识别
                                        resultPending = false;
                                        actTemp.scanResultView.clearGraphics();
                                        // A discarded choice clears the overlay and restarts
                                        // scanning; an accepted one clears the overlay without
                                        // requesting a new frame.
                                        CommonHandler.this.scheduleFrame(1.0);
                                        return;
                                    }
                                    HmsScan hmsScan = hmsScans.get(resultIndex);
                                    String codeTypeName = hmsScan == null ? null : HwScanCodeTypeUtil.Companion.formatScanType(hmsScan.getScanType());
                                    scanCallback.onResultWithType(result, codeTypeName);
                                }
                                resultPending = false;
                                actTemp.scanResultView.clearGraphics();
                            }
                        }));
                    }
                    actTemp.scanResultView.setCameraInfo(1080, 1920);
                    actTemp.scanResultView.invalidate();
                } else {
                    if (scanCallback != null && hmsScans.size() > 0) {
                        HmsScan scan = hmsScans.get(0);
                        if (scan != null) {
                            String result = scan.getOriginalValue();
                            if (ScanResultDiscardFilter.shouldDiscardHmsScan(result, scan.getScanType(), speedUtil)) {
                                // 丢弃，不导航，继续识别
                                scheduleFrame(1.0);
                                return;
                            }
                            String codeTypeName = HwScanCodeTypeUtil.Companion.formatScanType(scan.getScanType());
                            scanCallback.onResultWithType(result, codeTypeName);
                        }
                    }
                }
            }
        });
    }

    /**
     * HMS 异步解码并回调（摄像头路径）
     */
    private void decodeHmsForCamera(Activity activity,
                                    int width, int height, byte[] data,
                                    final int scanMode,
                                    final ICallBackCameraScanResult camCallback,
                                    Rect box) {
        // Decodes the frame, cropped by convertToBitmap2 according to scanCodeMode, with a new
        // analyzer built for scanMode. The callback always receives the filtered list, or null
        // when the bitmap could not be made.
        final Bitmap bitmap = convertToBitmap2(activity, width, height, data, box);
        YZJLog.debug("mtp-scan", "[CommonHandler] decodeAsyn bitmap=" + (bitmap != null)
                + (bitmap != null ? (" " + bitmap.getWidth() + "x" + bitmap.getHeight()) : "") + ", type(scanCodeMode)=" + scanMode);
        if (bitmap != null) {
            final MLFrame frame = MLFrame.fromBitmap(bitmap);

            final HmsScanAnalyzer hmsScans = buildHmsAnalyzer(scanMode);
            final long decodeStartAtMs = SystemClock.elapsedRealtime();
            hmsScans.analyzInAsyn(frame).addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
                @Override
                public void onSuccess(List<HmsScan> array) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(90);
                    YZJLog.debug("mtp-scan", "[CommonHandler] 华为识别成功 size=" + (array == null ? 0 : array.size()));
                    if (array != null && array.size() > 0) {
                        if (CommonHandler.this.speedUtil != null) {
                            final long frameTimeMs = CommonHandler.this.speedUtil.getScanStart();
                            if (frameTimeMs >= 0L) {
                                final long tookMs = SystemClock.elapsedRealtime() - decodeStartAtMs;
                                CommonHandler.this.speedUtil.recordScan(frameTimeMs, SystemClock.elapsedRealtime(), tookMs);
                            }
                        }
                        lastFrameWidth = bitmap.getWidth();
                        lastFrameHeight = bitmap.getHeight();

                    }
                    if (camCallback != null) {
                        final boolean hasValidResult = array != null && !array.isEmpty();
                        final List<HmsScan> filtered = ScanResultDiscardFilter.filterHmsScans(array, CommonHandler.this.speedUtil);
                        // The callback receives the filtered list even when it is empty or null,
                        // and a new frame is requested only when filtering emptied a non-empty
                        // list.
                        camCallback.onHmsResults(filtered);
                        if (hasValidResult && (filtered == null || filtered.isEmpty())) {
                            scheduleFrame(1.0);
                        }
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Transacting logic for scanning failure.
                    YZJLog.warnWithThrowable("MainHandler", "[CommonHandler] 华为识别失败: " + e.getMessage(), e);
                    scheduleFrame(1.0);
                }
            });
        } else {
            YZJLog.debug("mtp-scan", "[CommonHandler] decodeAsyn bitmap=null，回调 null");
            if (camCallback != null) {
                camCallback.onHmsResults(null);
            }
        }
    }

    /**
     * 将识别结果推到 UI 上绘制与回调业务
     */
    private void showQBarResultsOnUi(List<ScanResultWithDetect> results, Bitmap bitmap, MLFrame frame) {
        // Same handling as showHmsResultsOnUi, but for QBar results: the value comes from getData
        // and the type from getTypeName.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HuaWeiCameraMultiCodeScanActivity actTemp = (HuaWeiCameraMultiCodeScanActivity) activity;
                YZJLog.debug("huawei scan code", "bitmap: width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(90);
                YZJLog.debug("tencent scan code", "size = " + results.size());
                if (results.size() > 1) {
                    Bitmap bitmap2 = frame.getPreviewBitmap();
                    Bitmap newBitmap1 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    lastFrameWidth = bitmap.getWidth();
                    lastFrameHeight = bitmap.getHeight();
                    actTemp.showTips();
                    for (int index = 0; index < results.size(); index++) {
                        final int resultIndex = index;
                        actTemp.scanResultView.addTsGraphic(new ScanResultView.TsScanGraphic(actTemp.scanResultView, results.get(index), Color.YELLOW, newBitmap1, result -> {
                            if (scanCallback != null) {
                                String codeType = results.get(resultIndex) == null
                                        || results.get(resultIndex).getScanResult() == null
                                        ? null : results.get(resultIndex).getScanResult().getTypeName();
                                if (ScanResultDiscardFilter.shouldDiscardScanResult(result, codeType, speedUtil)) {
                                    resultPending = false;
                                    actTemp.scanResultView.clearGraphics();
                                    scheduleFrame(1.0);
                                    return;
                                }
                                ScanResultWithDetect item = results.get(resultIndex);
                                String codeTypeName = item == null || item.getScanResult() == null
                                        ? null : item.getScanResult().getTypeName();
                                scanCallback.onResultWithType(result, codeTypeName);
                            }
                            resultPending = false;
                            actTemp.scanResultView.clearGraphics();
                        }));
                    }
                    actTemp.scanResultView.setCameraInfo(1080, 1920);
                    actTemp.scanResultView.invalidate();
                } else {
                    if (scanCallback != null && results.size() > 0) {
                        ScanResultWithDetect item = results.get(0);
                        if (item != null && item.getScanResult() != null) {
                            String codeTypeName = item.getScanResult().getTypeName();
                            String result = item.getScanResult().getData();
                            if (ScanResultDiscardFilter.shouldDiscardScanResult(result, codeTypeName, speedUtil)) {
                                // 丢弃，不导航，继续识别
                                scheduleFrame(1.0);
                                return;
                            }
                            // A null value is passed on as an empty string.
                            scanCallback.onResultWithType(result == null ? "" : result, codeTypeName);
                        }
                    }
                }
            }
        });
    }

    private Bitmap convertToBitmap2(Activity activity, int width, int height, byte[] data, Rect box) {
        // Returns null when the activity is finishing.
        if (data == null || width <= 0 || height <= 0 || activity == null || activity.isFinishing()) {
            return null;
        }

        try {
            if (screenWidth <= 0 || screenHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            final int screenW = screenWidth;
            final int screenH = screenHeight;

            final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            final Rect previewRect;
            YZJLog.debug("mtp-scan", "[CommonHandler] convertToBitmap scanCodeMode=" + scanCodeMode + " (0=条形码裁剪, 1=二维码整图)");
            // With CameraX in barcode mode the NV21 frame is cropped straight to a bitmap; if that
            // fails, the JPEG path below runs.
            if (scanCodeMode == 0 && box != null && cameraOperation != null && cameraOperation.isCameraXActive()) {
                final Bitmap cropped = ImageCropHelper.cropNv21ToBitmap(
                        data, width, height, box, screenW, screenH);
                if (cropped != null) {
                    YZJLog.debug("mtp-scan",
                            "[CommonHandler] CameraX 条形码裁切与 OCR 分析帧同源 "
                                    + cropped.getWidth() + "x" + cropped.getHeight());
                    return cropped;
                }
                YZJLog.warn("mtp-scan", "[CommonHandler] CameraX 条形码裁切失败，回退旧 convertToBitmap 逻辑");
            }
            // Barcode mode compresses only the scan box mapped onto the preview, while any other
            // mode compresses the whole frame.
            if (scanCodeMode == 0) {
                previewRect = ImageCropHelper.mapScanBox(box, screenW, screenH, width, height);
                YZJLog.debug("mtp-scan", "条形码模式 - Camera1 previewRect=" + previewRect + " previewSize=" + width + "x" + height + ", screenSize=" + screenW + "x" + screenH);
            } else {
                previewRect = new Rect(0, 0, width, height);
                YZJLog.debug("mtp-scan", "二维码模式 - 使用整个图片: width=" + width + ", height=" + height);
            }
            yuvImage.compressToJpeg(previewRect, 85, stream);
            byte[] bytes2 = stream.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The longer side decides subsampling: a 1920x1080 full frame decodes at 960x540,
            // while an 800x300 crop decodes at full size.
            final int previewSide = Math.max(previewRect.width(), previewRect.height());
            if (previewSide >= 1920) {
                options.inSampleSize = 2;
            }
            YZJLog.debug("mtp-scan", "[CommonHandler] decode jpeg quality=85"
                    + " sampleSize=" + options.inSampleSize
                    + " preview=" + width + "x" + height
                    + " rect=" + previewRect);
            return BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length, options);
        } catch (Exception e) {

            YZJLog.errorWithThrowable("mtp-scan", "convertToBitmap error: " + e.getMessage(), e);
            return null;
        }
    }
}
