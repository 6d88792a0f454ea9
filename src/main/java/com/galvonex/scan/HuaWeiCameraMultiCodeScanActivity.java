/*
 * A full-screen camera activity that keeps decoding barcodes from a live preview and collects
 * them. Outside message scanning, codes reach the caller in one of these ways: through setResult
 * when the user confirms, automatically once a target count is reached, or, in continuous mode,
 * code by code through ScanCodeCallBackImplUtil, where a code counts only after a
 * ScanCheckResultStatusEvent confirms it. In message scanning, each code goes to QrCodeTaskManager
 * instead. A SurfaceHolder callback opens the camera through CameraOperation and builds a
 * CommonHandler whose result callback feeds addScannedCode, and EventBus check events drive status
 * text and reminder dialogs. While any status or dialog is up, ScanSpeedUtil is told
 * identification is blocked. releaseCamera, surfaceReset and onResume rebuild the preview after a
 * web page or solution screen closes.
 */
package com.galvonex.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.scan.ui.ScanStrongReminderDialogStyle;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.dialog.ManualInputNumberByScanDialogFragment;
import com.galvonex.scan.draw.ScanResultView;
import com.galvonex.scan.event.ScanCheckResultStatusEvent;
import com.galvonex.scan.handle.CameraOperation;
import com.galvonex.scan.handle.CommonHandler;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.CountdownTimeHandlerUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续扫码页面(华为扫码服务接口)
 */
public class HuaWeiCameraMultiCodeScanActivity extends MelveNixFragmentActivity implements View
        .OnClickListener {

    /**
     * 扫码结果回调类型 1000扫码后发送 3000异常退出
     */
    public static final int SCAN_CODE_REPORT_TYPE_ZERO = 0;
    public static final int SCAN_CODE_REPORT_TYPE_ONE_THOUSAND = 1000;
    /**
     * Type 2000 is sent only from submitResultAndFinish in continuous mode, carrying every
     * confirmed code. reportScanResult is never passed this value.
     */
    public static final int SCAN_CODE_REPORT_TYPE_TWO_THOUSAND = 2000;
    public static final int SCAN_CODE_REPORT_TYPE_THREE_THOUSAND = 3000;

    /**
     * Launch code for the album picker. onActivityResult compares against the literal 102 rather
     * than this constant, so the two must stay equal.
     */
    public static final int REQ_CODE_GET_PHOTO_QR_CODE = 102;
    /**
     * 预览SurfaceView的边距与尺寸
     */
    public static float leftM = 0f, topM = 0f, sw = 0f, sh = 0f;

    public static final String SET_RESULT_INTENT_KEY = "set_result_key";// 设置输出结果意图对的key
    /**
     * Holds the same string as SET_CONTINUE_SCAN_COUNT_KEY. readIntentExtras reads this single key
     * both as the int target count and as the boolean message-scan flag.
     */
    public static final String SET_SCAN_TYPE_KEY = "scan_count_key";
    public static final String INTENT_SCAN_MODE_KEY = "intent_scan_code_key";
    public static final String SCAN_RESULT = "scanResult";
    public static final String SET_CONTINUE_SCAN_KEY = "set_continue_scan_key";// 扫码后不退出界面,回调给上层应用
    public static final String SET_CONTINUE_SCAN_COUNT_KEY = "scan_count_key";
    public static final String INTENT_SCAN_INTERVAL_TIME_KEY = "intent_scan_interval_time_key";
    public static final String SCAN_STRONG_REMINDER = "scan_strong_reminder";// 强弱提示
    public static final String SCAN_RESULTS_PREVIEW_URL_KEY = "scan_results_preview_url_key";
    public final static String DECODE_MODE = "decode_mode";
    public static final String SCAN_TYPE_CODE_CLASS_KEY = "scan_type_code_class_key";
    /**
     * Request codes compared in onRequestPermissionsResult. The camera code starts the preview if
     * it is not running, and the storage code opens the album picker.
     */
    public static final int DEFINED_CAMERA_CODE = 222;
    public static final int DEFINED_STORAGE_CODE = 111;
    public static final int BITMAP_CODE = 333;
    public static final int MULTIPROCESSOR_SYN_CODE = 444;
    public static final int MULTIPROCESSOR_ASYN_CODE = 555;
    public static final int REQUEST_CODE_PHOTO = 0x1113;
    private ConstraintLayout titleBarLayout;
    private TextView leftButton;
    private TextView titleView;
    private TextView rightButton;
    private int viewWidth;
    private int viewHeight;
    private SurfaceCallBack surfaceCallBack;
    private CommonHandler commonHandler;
    private CameraOperation cameraOperation;
    private ImageView flashlightIcon;
    private TextView flashlightText;
    public ScanResultView scanResultView;
    private CountdownTimeHandlerUtils countdownHandler;
    private TextView scanTipView;
    private TextView occlusionTipView;
    private TextView scannedCountView;
    private TextView checkStatusView;
    private TextView manualInputView;
    private TextView albumScanView;
    private ImageView rightArrowView;
    private LinearLayout countLayout;
    private Bundle savedState;
    /**
     * Target number of confirmed codes. At 0 there is no target, so the screen closes only through
     * the title buttons or back. Above 0, reaching the count submits and finishes.
     */
    private int totalScanCount;
    /**
     * In continuous mode, codes are staged in pendingCodes and sent through the callback util.
     * They reach resultCodes only when a check event reports success.
     */
    private boolean continueScanMode;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    View rootView;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Wall-clock time of the last reported camera scan. Together with currentCode, it drives the
     * three-second hold in the scan callback.
     */
    private long lastScanTime;
    /**
     * Last code reported from the camera or manual input. Reminder dialogs and error tracking
     * refer to it.
     */
    private String currentCode;
    private final ScanSpeedUtil speedUtil = ScanSpeedUtil.getInstance();
    /**
     * 休眠的毫秒数
     */
    private long scanIntervalMs = 500;
    /**
     * Codes already reported in the current check round. The check event clears it, which releases
     * the three-second hold in the scan callback.
     */
    private LinkedHashSet<String> scannedCodes = new LinkedHashSet<>();
    /**
     * Confirmed codes in insertion order. Being a set, a repeated code adds nothing, so the
     * counter and the target comparison count distinct codes only.
     */
    private LinkedHashSet<String> resultCodes = new LinkedHashSet<>();
    /**
     * Codes awaiting a check result in continuous mode. Only the first is promoted on success, and
     * the list is emptied after each event that does not end the screen.
     */
    private ArrayList<String> pendingCodes = new ArrayList<>();
    private String previewUrl;
    /**
     * True while the torch is off. It is passed straight to toggleFlashlight, so a tap turns the
     * torch on when this is true.
     */
    private boolean flashOff = true;
    public boolean isInMessageScan = false;// 是否在消息里面扫码
    private boolean tagVisible = true;
    private String scanTypeClass;
    private String bridgeName = "";
    private String appName = "";
    private String appId = "";
    private Dialog dialog;
    /**
     * Set when a strong-reminder solution is opened or the preview is being recovered. While it is
     * true, closing a dialog only refreshes the blocked state instead of scheduling a restart.
     */
    private boolean scanPaused;
    /**
     * SystemClock.elapsedRealtime at which a code was sent for checking, or -1 when nothing is
     * waiting.
     */
    private long pauseStartTime = -1L;
    /**
     * True while a status text or a submit-in-progress prompt is on screen. It is combined with
     * the dialog field in notifyReminderState.
     */
    private boolean dialogShowing = false;
    private boolean reminderStarted;  // 强提示后打开网页时开始计时
    /**
     * Measured on SystemClock.elapsedRealtime, so it is an absolute deadline, not a duration.
     * startCameraPreview subtracts the current time from it.
     */
    private long reminderUntil;       // actual moment when scans should resume

    /**
     * Turns pinch gestures into zoom ratios for CommonHandler. mScale keeps the zoom committed by
     * earlier gestures.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector
            .SimpleOnScaleGestureListener {

        private float mScale = 1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Applies the gesture's factor on top of the committed zoom. For example, with mScale
            // 1.3 and a factor of 0.8, the ratio is 1.1.
            float scale = mScale + detector.getScaleFactor() - 1;
            if (commonHandler != null)
                commonHandler.setZoomRatio(scale);
            // Returning false leaves the event unhandled, so the detector keeps measuring the
            // factor against the start of the gesture rather than the previous event. This is why
            // adding it to mScale works.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Commits the final ratio of the gesture so the next pinch starts from it. Without
            // this step, every pinch would restart from the first ratio.
            mScale = mScale + detector.getScaleFactor() - 1;
            if (commonHandler != null)
                commonHandler.setZoomRatio(mScale);
        }
    }

    /**
     * Puts a boolean true under the shared count key. readIntentExtras therefore turns on message
     * scanning, and the int read of the same key falls back to 0 because of the type mismatch.
     */
    public static void startQrcode(Activity context) {
        Intent intent = new Intent(context, HuaWeiCameraMultiCodeScanActivity.class);
        intent.putExtra("scan_count_key", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        DataBindingUtil.setContentView(this, R.layout.activity_scan_common);
        rootView = findViewById(R.id.rootView);
        if (resultCodes == null) {
            resultCodes = new LinkedHashSet<>();
        }
        if (scannedCodes == null) {
            scannedCodes = new LinkedHashSet<>();
        }
        if (pendingCodes == null) {
            pendingCodes = new ArrayList<>();
        }
        // Extras must be read before initView, because initView picks the visible controls from
        // isInMessageScan and formats the counter.
        readIntentExtras();
        initView();
        hideBottomUIMenu();
        // Registers for ScanCheckResultStatusEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the launch extras into fields and applies defaults. Any exception is logged and
     * leaves the remaining fields at their defaults.
     */
    private void readIntentExtras() {
        try {
            totalScanCount = getIntent().getIntExtra(SET_SCAN_TYPE_KEY, 0);
            continueScanMode = getIntent().getBooleanExtra(SET_CONTINUE_SCAN_KEY, false);
            tagVisible = getIntent().getBooleanExtra("tag_visible", true);
            codeValidateMode = getIntent().getStringExtra("intent_code_validate_mode");
            if (TextUtils.isEmpty(codeValidateMode)) {
                codeValidateMode = "alphanumeric";
            }
            // Reads the count key again as a boolean. This decides between message scanning and
            // the counting modes used everywhere else.
            isInMessageScan = getIntent().getBooleanExtra(SET_SCAN_TYPE_KEY, false);
            previewUrl = getIntent().getStringExtra(SCAN_RESULTS_PREVIEW_URL_KEY);
            scanTypeClass = getIntent().getStringExtra(SCAN_TYPE_CODE_CLASS_KEY);
            bridgeName = getIntent().getStringExtra("scan_bridge_name_key");
            if (TextUtils.isEmpty(bridgeName)) bridgeName = "";
            appName = getIntent().getStringExtra("scan_qing_app_name_key");
            if (appName == null) appName = "";
            appId = getIntent().getStringExtra("scan_app_id_key");
            if (appId == null) appId = "";
            // Only intervals from 500 up to, but not including, 5000 ms are accepted. For example,
            // 800 is kept; 300 or 5000 shows the error toast and keeps the 500 ms default.
            int interval = getIntent().getIntExtra(INTENT_SCAN_INTERVAL_TIME_KEY, 500);//unit mss
            if (interval >= 500 && interval < 5 * 1000) {
                scanIntervalMs = interval;
            } else {
                ToastUtils.showShortToastText(this, "sleep time exception error");
            }
            // The accepted interval also becomes the report offset of the shared speed tracker.
            speedUtil.setReportOffset(scanIntervalMs);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        }
    }

    /**
     * Looks up views, wires the surface and the click handlers, and sets the title buttons'
     * behaviour for each mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        cameraOperation = new CameraOperation();
        surfaceCallBack = new SurfaceCallBack();
        surfaceView = findViewById(R.id.surfaceView);
        // Sizes the surface before its holder gets the callback, so the first surfaceCreated sees
        // the final layout.
        setupPreview(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallBack);
        scanResultView = findViewById(R.id.scan_result_view);
        flashlightIcon = findViewById(R.id.iv_qrcode_light_open);
        flashlightText = findViewById(R.id.tv_qrcode_light_text);
        flashlightIcon.setOnClickListener(this);
        // The torch controls are shown only on devices that report a camera flash feature.
        if (hasFlashlight()) {
            flashlightIcon.setVisibility(View.VISIBLE);
            flashlightText.setVisibility(View.VISIBLE);
        } else {
            //隐藏布局
            flashlightIcon.setVisibility(View.INVISIBLE);
            flashlightText.setVisibility(View.INVISIBLE);
        }
        scanTipView = findViewById(R.id.scan_tip);
        occlusionTipView = findViewById(R.id.scan_occlusion_prompt_tip);
        scannedCountView = findViewById(R.id.tvTotalCount);
        checkStatusView = findViewById(R.id.tvScanCheckStatus);
        manualInputView = findViewById(R.id.ivManualOperationInputNumber);
        albumScanView = findViewById(R.id.album_code_scan);
        albumScanView.setOnClickListener(this);
        manualInputView.setOnClickListener(this);
        // Counting modes show manual input and the counter starting from the current resultCodes
        // size. Message scanning shows the album entry instead.
        if (!isInMessageScan) {
            albumScanView.setVisibility(View.GONE);
            manualInputView.setVisibility(View.VISIBLE);
            scannedCountView.setVisibility(View.VISIBLE);
            List<List<String>> params = new ArrayList<>();
            params.add(new ArrayList<>(Arrays.asList("number", "" + resultCodes.size())));
            String text = FlutterMultiLangModel.getFormattedText("scanned_number", params);
            scannedCountView.setText(text);
        } else {
            albumScanView.setVisibility(View.VISIBLE);
            scannedCountView.setVisibility(View.GONE);
            manualInputView.setVisibility(View.GONE);
        }
        rightArrowView = findViewById(R.id.tv_count_right_arrow);
        countLayout = findViewById(R.id.tv_count_l_layout);
        rightArrowView.setVisibility(View.INVISIBLE);
        titleBarLayout = findViewById(R.id.cl_title_bar);
        leftButton = findViewById(R.id.btn_left);
        titleView = findViewById(R.id.title);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In every mode, a pending result on screen is dismissed and scanning resumes, so
                // the first press clears the result instead of leaving.
                showView();
                if (isInMessageScan) {// 在消息里面扫码
                    if (commonHandler != null && commonHandler.resultPending) {
                        commonHandler.resultPending = false;
                        scanResultView.clearGraphics();
                        commonHandler.scheduleFrame(1.0);
                    } else {
                        finish();
                    }
                } else {
                    if (commonHandler != null && commonHandler.resultPending) {
                        commonHandler.resultPending = false;
                        scanResultView.clearGraphics();
                        commonHandler.scheduleFrame(1.0);
                    } else {
                        // Continuous mode tells the callback that the user quit, type 3000 with
                        // the pending codes. The callback is then cleared whether or not anything
                        // was sent.
                        if (continueScanMode) {
                            reportScanResult(SCAN_CODE_REPORT_TYPE_THREE_THOUSAND);
                        }
                        ScanCodeCallBackImplUtil.clearCallBack();
                        finish();
                    }
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInMessageScan) {// 在消息里面扫码
                    finish();
                    return;
                }
                if (commonHandler != null && commonHandler.resultPending) {
                    commonHandler.resultPending = false;
                    scanResultView.clearGraphics();
                    commonHandler.scheduleFrame(1.0);
                } else if (!continueScanMode && totalScanCount == 0) {
                    try {
                        if (resultCodes != null && resultCodes.size() > 0) {
                            JSONObject result = new JSONObject();
                            result.putOpt("data", new JSONArray(resultCodes));
                            Intent intent = new Intent();
                            intent.putExtra(SET_RESULT_INTENT_KEY, result.toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                    }
                } else if (totalScanCount > 0) {
                    submitResultAndFinish();
                } else {
                    // Without a target count, reports 0 carrying the confirmed codes.
                    reportScanResult(SCAN_CODE_REPORT_TYPE_ZERO);
                    ScanCodeCallBackImplUtil.clearCallBack();
                    finish();
                }
            }
        });
        // Starts false so the first surfaceCreated, or a granted camera permission, opens the
        // camera.
        cameraReady = false;
    }

    /**
     * Scales the surface to cover the screen at the preview's aspect ratio and records its size
     * and offset in the static leftM, topM, sw and sh fields. Example: a 1080 by 2400 screen with
     * previewWidth 1920 and previewHeight 1080 gives 1.0 against 1.25, so the else branch runs.
     * The width becomes 1080 × 1.25 = 1350, and the left margin becomes −135, cropping 135 px on
     * each side.
     */
    private void setupPreview(SurfaceView surfaceView) {
        // 按相机预览比例铺满屏幕
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float rw = point.x;
            float rh = point.y;
            // The preview is landscape, so previewHeight is compared with the screen width and
            // previewWidth with the screen height. Whichever side needs the larger scale is filled
            // and the other overflows.
            if (rw / CameraOperation.previewHeight > rh / CameraOperation.previewWidth) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                float scale = rw / (float) CameraOperation.previewHeight;
                layoutParams.height = (int) ((float) CameraOperation.previewWidth * scale);
                sw = rw;
                sh = layoutParams.height;
                // The overflow is split evenly, and a negative margin shifts the surface so it
                // stays centred.
                int top = (int) (-((sh - rh) / 2f));
                topM = top;
                leftM = 0;
                YZJLog.debug("hh-tag", "sw = " + sw + ", sh = " + sh + ", topM = " + top);
                if (top < 0)
                    layoutParams.topMargin = top;
            } else {
                float scale = rh / CameraOperation.previewWidth;
                layoutParams.width = (int) (CameraOperation.previewHeight * scale);
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                sw = layoutParams.width;
                sh = rh;
                int left = (int) (-((sw - rw) / 2f));
                leftM = left;
                topM = 0;
                YZJLog.debug("hh-tag", "sw = " + sw + ", sh = " + sh + ", leftM = " + left);
                if (left < 0)
                    layoutParams.leftMargin = left;
            }
        }
        // The scale detector is created here because onPreviewTouch uses it from the first touch.
        scaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        surfaceView.performClick();
        surfaceView.setOnTouchListener((view, motionEvent) -> onPreviewTouch(view, motionEvent));
    }

    private boolean onPreviewTouch(View view, MotionEvent motionEvent) {
        // Every touch goes only to the scale detector, so the preview reacts to pinches alone.
        return scaleGestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * True once the camera start has been triggered for the current surface. It keeps
     * surfaceCreated, onResume and the permission callback from opening the camera twice.
     */
    private boolean cameraReady;

    /**
     * Opens the camera on the holder and creates the frame handler if none exists. If a
     * strong-reminder cooldown is pending, it delays the first scan until the cooldown ends. An
     * IOException is only logged.
     */
    private void startCameraPreview() {
        try {
            if (cameraOperation == null) {
                YZJLog.error("HuaWeiMultiCodeScanActivity", "cameraOperation is null");
                return;
            }
            if (surfaceHolder == null) {
                YZJLog.error("HuaWeiMultiCodeScanActivity", "surfaceHolder is null");
                return;
            }
            // The lambda runs on open failure and finishes the activity. Without this guard, later
            // steps would run against a closed camera.
            cameraOperation.openWithSurfaceHolder(surfaceHolder, viewWidth, viewHeight, () -> onCameraOpenFailed());
            if (!cameraOperation.isCameraOpen() || isFinishing())
                return;
            // Returns the stored deadline only once. 0 means no reminder was confirmed, so a fresh
            // speed round starts; otherwise the round is stopped until the delayed scan.
            long reminderDeadline = consumeReminderDelay();
            if (reminderDeadline <= 0) {
                speedUtil.resetRound();
            } else {
                speedUtil.stopRound();
            }
            // The handler survives only until onPause, releaseCamera or album recognition releases
            // it and sets it to null, so each resume builds a new one with the current settings.
            if (commonHandler == null) {
                commonHandler = new CommonHandler(this, cameraOperation, MULTIPROCESSOR_ASYN_CODE,
                        scanTypeClass, scanIntervalMs, new CommonHandler.ICallBackScanResult() {
                    @Override
                    public void onResultWithType(String code, String typeName) {
                        YZJLog.debugDefault("scan code result :" + code + ", typeName: " +
                                typeName);
                        // In message scanning, the code is handed to the QR task pipeline.
                        // Scanning resumes only when that pipeline asks for a rescan.
                        if (isInMessageScan) {// 在消息对话里面扫码
                            String resultTypeName = typeName;
                            QrCodeTaskManager.scanTextFrom(HuaWeiCameraMultiCodeScanActivity.this,
                                    code, "")
                                    .execute(new IQrCodeResultCallBack() {
                                        @Override
                                        public void onResult(int operationType, Object obj) {
                                            // The speed report's type comes from the decoder's
                                            // type name, then the launch type class, or null if
                                            // both are empty.
                                            String scanType = null;
                                            if (!TextUtils.isEmpty(resultTypeName)) {
                                                scanType = resultTypeName;
                                            } else if (!TextUtils.isEmpty(scanTypeClass)) {
                                                scanType = scanTypeClass;
                                            }
                                            if (MelvenixApplication.isSupportTencentScan) {
                                                speedUtil.sensorScanSpeed(bridgeName, "腾讯",
                                                        "扫码识别", code, scanType, appName, appId);
                                            } else {
                                                speedUtil.sensorScanSpeed(bridgeName, "华为",
                                                        "扫码识别", code, scanType, appName, appId);
                                            }
                                        }

                                        @Override
                                        public void onRescan() {
                                            // The round state is flushed before resuming, so the
                                            // next decode is timed on its own.
                                            speedUtil.flushRoundState();
                                            showView();
                                            scheduleNextScan();
                                        }

                                        @Override
                                        public void onError(String from) {
                                            ToastUtils.showShortToastText(HuaWeiCameraMultiCodeScanActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null));
                                        }
                                    });
                        } else {
                            // The next frame is scheduled before any early return. The delay is
                            // scanIntervalMs, so scanning continues even when this code is
                            // dropped.
                            showView();
                            scheduleNextScan();
                            // While a reminder dialog or status prompt is up, the code is
                            // discarded and only the round is flushed.
                            if ((dialog != null && dialog.isShowing()) || dialogShowing) {
                                speedUtil.flushRound();
                                return;
                            }
                            // 3秒内已有结果在处理中时不重复上报
                            if (!TextUtils.isEmpty(currentCode) && lastScanTime > 0 &&
                                    System.currentTimeMillis() - lastScanTime < 3000 &&
                                    scannedCodes.size() > 0) {
                                // Held case: the code is not added, and a processing status is
                                // shown for the countdown. For example, a code at 10000 ms and
                                // another at 11500 ms fall within 3000 ms, so the second is held
                                // unless a check event has cleared scannedCodes in between.
                                String checking = FlutterMultiLangModel.getFormattedText("scanning_result_processing", null);
                                checkStatusView.setText(checking);
                                setDialogShowing(true);
                                sendCountdownMessage();
                            } else {
                                // A missing type name falls back to the launch type class before
                                // being sent with the speed report.
                                if (TextUtils.isEmpty(typeName)) {
                                    if (!TextUtils.isEmpty(scanTypeClass)) {
                                        typeName = scanTypeClass;
                                    } else {
                                        typeName = null;
                                    }
                                }
                                if (MelvenixApplication.isSupportTencentScan) {
                                    speedUtil.sensorScanSpeed(bridgeName, "腾讯", "扫码识别", code, typeName, appName, appId);
                                } else {
                                    speedUtil.sensorScanSpeed(bridgeName, "华为", "扫码识别", code, typeName, appName, appId);
                                }

                                // Time and code are stored before the code is added, so the
                                // reminder and error reports triggered later refer to this code.
                                lastScanTime = System.currentTimeMillis();
                                currentCode = code;
                                addCodeToLinkedHashSetToCallBack(code);
                            }
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        onResultWithType(result, null);
                    }
                }, speedUtil);
            }
            // The deadline is absolute, so the remaining wait is computed and clamped at 0.
            // Example: a deadline of 103000 reached at 101200 waits 1800 ms; reached at 104000,
            // scanning resumes at once.
            if (reminderDeadline > 0) {
                scheduleScanAfterDelay(Math.max(0, reminderDeadline - SystemClock.elapsedRealtime()));
            }
            // Cleared only after a successful open. An early return keeps any paused state set by
            // recoverCameraPreview or startStrongReminder.
            scanPaused = false;
        } catch (IOException e) {
            YZJLog.warn("HuaWeiMultiCodeScanActivity", "multi scan e" + e.getMessage());
        }
    }

    /**
     * Returns the milliseconds since recordPauseStart and resets the marker, or −1 if none was
     * recorded. Example: a start at 50000 read at 51250 returns 1250, and a second call returns
     * −1.
     */
    private long consumePauseDuration() {
        if (pauseStartTime < 0) return -1;
        long duration = SystemClock.elapsedRealtime() - pauseStartTime;
        pauseStartTime = -1;
        return Math.max(0, duration);
    }

    private void recordPauseStart() {
        pauseStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Restores the scanning controls for the current mode and hides the plain tip.
     */
    public void showView() {
        // 恢复可见
        if (isInMessageScan) {
            titleView.setVisibility(View.VISIBLE);
            albumScanView.setVisibility(View.VISIBLE);
        } else {
            manualInputView.setVisibility(View.VISIBLE);
            albumScanView.setVisibility(View.GONE);
            scannedCountView.setVisibility(View.VISIBLE);
        }
        scanTipView.setVisibility(View.GONE);
        occlusionTipView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        flashlightIcon.setVisibility(View.VISIBLE);
        flashlightText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every control except the plain tip text, the opposite of showView.
     */
    public void showTips() {
        // 去掉多余的顶部文字
        titleView.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        flashlightIcon.setVisibility(View.GONE);
        flashlightText.setVisibility(View.GONE);
        manualInputView.setVisibility(View.GONE);
        albumScanView.setVisibility(View.GONE);
        scannedCountView.setVisibility(View.GONE);
        // 顶部正常提示文字
        scanTipView.setVisibility(View.VISIBLE);
        occlusionTipView.setVisibility(View.GONE);
    }

    public boolean hasFlashlight() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Bridges surface lifecycle to camera start. Creation starts the camera once per surface, and
     * destruction marks it stopped.
     */
    class SurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The root size is captured only while still 0, so the first measured size is reused
            // on every later open.
            if (viewWidth == 0) {
                viewWidth = rootView.getWidth();
            }

            if (viewHeight == 0) {
                viewHeight = rootView.getHeight();
            }
            // Guards against a second start when the permission callback or recovery has already
            // started the camera.
            if (!cameraReady) {
                cameraReady = true;
                startCameraPreview();
            }
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches itself, so onResume or recoverCameraPreview must re-add the callback before
            // a new surface can start the camera.
            cameraReady = false;
            holder.removeCallback(this);
        }
    }

    /**
     * Resumes the camera in one of three ways. After releaseCamera, it rebuilds through
     * recoverCameraPreview. If the surface already triggered a start, it opens directly. Otherwise
     * it waits for surfaceCreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recovery is posted to the surface view, so it runs after the window is laid out and the
        // surface may be valid again.
        if (surfaceReset) {
            surfaceReset = false;
            View target = surfaceView != null ? surfaceView : getWindow().getDecorView();
            target.post(() -> recoverCameraPreview());
            return;
        }
        if (cameraReady) {
            startCameraPreview();
        } else {
            surfaceHolder.addCallback(surfaceCallBack);
        }
    }

    /**
     * Enters sticky immersive full screen. On Android P and later, the window also extends into
     * short-edge display cutouts. It is reapplied after album recognition.
     */
    protected void hideBottomUIMenu() {
        View view = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
        // 异形屏特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //设置窗口可以扩展到刘海区域显示
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Handles the album picker result. The first selected file is used, and when its path is not a
     * local file, the image loader's cached copy for that path is tried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                List<BMediaFile> selectData = null;
                if (data != null) {
                    selectData = (List<BMediaFile>) AndroidUtils.castTo(data
                            .getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                }
                if (selectData != null && selectData.size() > 0) {
                    File fp = new File(selectData.get(0).getPath());
                    if (!fp.exists()) {
                        fp = GlideImageLoader.getCacheFileForUrl(this,
                                selectData.get(0).getPath());
                    }
                    if (fp != null) {
                        speedUtil.recordBranch("扫码识别-相册");
                        speedUtil.finishBranch("扫码识别-相册");
                        recognizeAlbumImage(fp.getAbsolutePath());
                        return;
                    }
                }
                // Cancelled, empty or unresolved picks drop the album timing branch so it is not
                // reported.
                speedUtil.removeBranch("扫码识别-相册");
            } else {
                speedUtil.removeBranch("扫码识别-相册");
            }
        }
    }

    /**
     * Stops live decoding, shows a loading dialog and decodes the file. Both outcomes clear the
     * dialog, reapply full screen and schedule the next live scan.
     */
    private void recognizeAlbumImage(String path) {
        // The live handler is released before decoding. The later scheduleNextScan therefore
        // resumes frames only if a handler has been created again by the time it fires.
        if (commonHandler != null) {
            commonHandler.release();
            commonHandler = null;
        }
        LoadingDialog.getInstance().showLoading(this,
                FlutterMultiLangModel.getFormattedText("recognizing", null));
        QrCodeTaskManager.scanLocal(this, path, "")
                .execute(new IQrCodeResultCallBack() {
                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onError(String from) {
                        speedUtil.abandonBranch("扫码识别-相册");
                        hideBottomUIMenu();
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastText(HuaWeiCameraMultiCodeScanActivity.this,
                                FlutterMultiLangModel.getFormattedText("qrcode_recognition_failed",
                                        null));
                        // A failed decode abandons the branch so no timing is reported for it,
                        // unlike the success path, which reports it with the decoded text.
                        scheduleNextScan();
                    }

                    @Override
                    public void onResult(int operationType, Object arg) {
                        hideBottomUIMenu();
                        LoadingDialog.getInstance().dismissLoading();
                        QRCodeResult result = null;
                        if (arg instanceof QRCodeResult) {
                            result = (QRCodeResult) arg;
                        }
                        // The recognized text is only reported for timing here; the code is not
                        // added to any result set.
                        speedUtil.reportBranch(bridgeName, "", "扫码识别-相册",
                                result == null ? "" : result.getText(), "", appName, appId);
                        scheduleNextScan();
                    }
                });
    }

    /**
     * Routes torch, manual input and album clicks. The title buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_qrcode_light_open) {
            // flashOff is true while the torch is off, so passing it requests the opposite state.
            toggleFlashlight(flashOff);
        } else if (v.getId() == R.id.ivManualOperationInputNumber) {
            showManualInputDialog();
        } else if (v.getId() == R.id.album_code_scan) {
            // The album opens only after the file permission is granted. The request also carries
            // DEFINED_STORAGE_CODE for onRequestPermissionsResult.
            TTPermissionUtils.instance.requestFileTypePermissionsFull(this,
                    new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode,
                                              List<String> grantedPermissions) {
                            openAlbumPicker();
                        }

                        @Override
                        public void onFailed(int requestCode,
                                             List<String> deniedPermissions) {
                            TTPermissionUtils.instance.showNoPermissionToast(MPConstUtils.INSTANCE.getFileType(0));
                        }
                    },
                    MPConstUtils.INSTANCE.getFileType(0), null, DEFINED_STORAGE_CODE);
        }
    }

    /**
     * Starts the album timing branch and launches a single-type media picker. The result comes
     * back in onActivityResult.
     */
    private void openAlbumPicker() {
        SensorsManager.PlusmenuClick.trackPlusMenuClick("扫一扫", true, "相册");
        speedUtil.startBranch("扫码识别-相册");
        MediaPicker.newInstance(this)
                .setSingleType(true)
                .setFromJs(true)
                .launch(REQ_CODE_GET_PHOTO_QR_CODE);
    }

    /**
     * Sets the torch, icon and label to the requested state. If setTorch throws, the toast is
     * shown and flashOff keeps its old value, so the next tap retries the same state.
     */
    private void toggleFlashlight(boolean isOnAfterToggle) {
        try {
            if (isOnAfterToggle) {
                cameraOperation.setTorch(true);
                flashlightIcon.setImageResource(R.drawable.qrcode_scan_light_open);
                String content = FlutterMultiLangModel.getFormattedText("qrcode_scan_light_close",
                        null);
                flashlightText.setText(content);
                flashOff = false;
            } else {
                cameraOperation.setTorch(false);
                flashlightIcon.setImageResource(R.drawable.qrcode_scan_light_close);
                String content = FlutterMultiLangModel.getFormattedText("qrcode_scan_light_open",
                        null);
                flashlightText.setText(content);
                flashOff = true;
            }
            // 手电筒打开点击事件
            TrackUtil.reportKeyValue("scan_flashlight", isOnAfterToggle ? "打开" : "关闭");
        } catch (Exception e) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("qrcode_scan_open_flashlight_error", null));
        }
    }

    /**
     * Opens the manual input dialog and times it as its own branch. Focusing the input records the
     * branch, cancelling removes it and submitting reports it.
     */
    private void showManualInputDialog() {
        speedUtil.startBranch("手动输入");
        ManualInputNumberByScanDialogFragment.newInstance().setItemClickListener(
                new ManualInputNumberByScanDialogFragment.IItemClickListener() {
                    @Override
                    public void onSubmit(String codeNumber, String select, String input) {
                        YZJLog.debug("scan code",
                                "manual input" + ":" + codeNumber
                                        + ", reasonKeys:" + select
                                        + ", reasonOther:" + input);
                        if (!TextUtils.isEmpty(codeNumber)) {
                            // Manual codes skip sanitizing in addScannedCode, so they are stored
                            // exactly as typed.
                            currentCode = codeNumber;
                            addScannedCode(codeNumber, true);
                            String type = TextUtils.isEmpty(scanTypeClass) ? "" : scanTypeClass;
                            speedUtil.reportBranch(bridgeName, "腾讯", "手动输入", codeNumber,
                                    type, appName, appId, select, input);
                        }
                    }

                    @Override
                    public void onCancel() {
                        speedUtil.removeBranch("手动输入");
                    }

                    @Override
                    public void onInputFocused() {
                        speedUtil.recordBranch("手动输入");
                    }
                }
        ).setReasonSectionVisible(tagVisible)
                .setTitleText(FlutterMultiLangModel.getFormattedText("qrcode_manual_input", null))
                .setRightContent(FlutterMultiLangModel.getFormattedText("submit", null))
                .show(HuaWeiCameraMultiCodeScanActivity.this.getSupportFragmentManager(),
                        "fileChatTime");
    }

    /**
     * Receives the result of a check on the main thread, so it can update views directly. It logs
     * the outcome, shows weak text or a dialog, promotes the first pending code on success, and
     * submits once the target is reached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noScanCheckResultStatusEvent(ScanCheckResultStatusEvent event) {
        if (event == null)
            return;
        try {
            JSONObject object = new JSONObject(event.data);
            boolean isStrongReminder = object.optBoolean("strongReminder");
            boolean isShowXiaoOAssistant = object.optBoolean("isShowXiaoOAssistant", true);
            String showMessage = object.optString("message");
            boolean checkResult = object.optBoolean("checkResult");
            reportScanError(checkResult, isStrongReminder, isShowXiaoOAssistant, showMessage);
            // Weak reminders use the status text, which stays until the countdown hides it. Strong
            // reminders hide the text and choose a full or simple dialog from the assistant flag.
            if (!isStrongReminder) {
                checkStatusView.setText(showMessage);
                setDialogShowing(true);
            } else {
                checkStatusView.setVisibility(View.GONE);
                setDialogShowing(false);
                if (AppUiDiffConfigUtils.shouldApplyPrimary(isShowXiaoOAssistant)) {
                    showStrongReminder(object, showMessage);
                } else {
                    showSimpleReminder(showMessage);
                }
            }
            // Clearing the reported set ends the three-second hold, so the next scan is added
            // normally.
            scannedCodes.clear();
            // Only a successful check moves a code into the confirmed set. The counter and the
            // preview arrow are refreshed even when no code was pending.
            if (checkResult) {
                if (pendingCodes.size() > 0) {
                    resultCodes.add(pendingCodes.get(0));
                }
                updateRightArrow();
                List<List<String>> params = new ArrayList<>();
                params.add(new ArrayList<>(Arrays.asList("number", "" + resultCodes.size())));
                String text = FlutterMultiLangModel.getFormattedText("scanned_number", params);
                scannedCountView.setText(text);
                scannedCountView.invalidate();
            }
            // Reaching the target submits immediately and returns before pendingCodes is cleared
            // or a countdown starts.
            if (totalScanCount != 0 && resultCodes.size() == totalScanCount) {
                YZJLog.logAll("noScanCheckResultStatusEvent strLinkedHashSet.size() == " +
                        "mTotalScanCount ");
                submitResultAndFinish();
                return;
            }
            if (pendingCodes != null) {
                pendingCodes.clear();
            }
            // 强提示不启动倒计时
            if (!isStrongReminder) {
                sendCountdownMessage();
            }
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * Creates the countdown helper once and starts a countdown. When it finishes, the status text
     * is hidden and the block is lifted.
     */
    private void sendCountdownMessage() {
        if (countdownHandler == null) {
            countdownHandler = new CountdownTimeHandlerUtils(HuaWeiCameraMultiCodeScanActivity.this,
                    new CountdownTimeHandlerUtils.ICountdownTimeListener() {
                        @Override
                        public void onTick(@Nullable String time) {

                        }

                        @Override
                        public void onFinish() {
                            checkStatusView.setVisibility(View.GONE);
                            setDialogShowing(false);
                        }
                    });
        }
        Message message = Message.obtain();
        message.what = 629145;
        message.arg1 = 2;// 倒计时时间
        countdownHandler.sendMessageDelayed(message, 0);
    }

    /**
     * Validation mode for ScanCodeTextRules.sanitizeCode. readIntentExtras replaces an empty value
     * with "alphanumeric".
     */
    private String codeValidateMode = "alphanumeric";

    /**
     * Validates a code and adds it for the current mode, then reports. Camera codes that the
     * sanitizer rejects, returning null, are dropped. Outside continuous mode, the code goes
     * straight into resultCodes and the counter; in continuous mode, it waits in pendingCodes.
     */
    private void addScannedCode(String codeNumber, boolean isManualInput) {
        if (TextUtils.isEmpty(codeNumber)) {
            YZJLog.warn("HuaWeiMultiCodeScanActivity", "codeNumber is empty");
            return;
        }
        if (!isManualInput) {
            String sanitized = ScanCodeTextRules.sanitizeCode(codeNumber, codeValidateMode);
            if (sanitized == null) {
                YZJLog.debug("HuaWeiMultiCodeScanActivity", "invalid code filtered: " + codeNumber);
                return;
            }
            codeNumber = sanitized;
        }
        if (resultCodes == null) {
            resultCodes = new LinkedHashSet<>();
        }
        if (pendingCodes == null) {
            pendingCodes = new ArrayList<>();
        }
        if (resultCodes != null) {
            List<List<String>> params = new ArrayList<>();
            // The two non-continuous branches do the same work. Whether the target was met is
            // decided later by reportScanResult.
            if (!continueScanMode && totalScanCount == 0) {
                resultCodes.add(codeNumber);
                params.add(new ArrayList<>(Arrays.asList("number", "" + resultCodes.size())));
                String text = FlutterMultiLangModel.getFormattedText("scanned_number", params);
                scannedCountView.setText(text);
            } else if (!continueScanMode && totalScanCount > 0) {
                resultCodes.add(codeNumber);
                params.add(new ArrayList<>(Arrays.asList("number", "" + resultCodes.size())));
                String text = FlutterMultiLangModel.getFormattedText("scanned_number", params);
                scannedCountView.setText(text);
            } else {
                // Continuous mode leaves the counter unchanged until a check event confirms the
                // code.
                if (pendingCodes != null) {
                    pendingCodes.add(codeNumber);
                }
            }
            // Marks the confirmed codes as reported, which arms the three-second hold for the next
            // scan.
            scannedCodes.addAll(resultCodes);
            // Outside continuous mode, this call finishes the screen when the target count is met.
            // In continuous mode, it sends the pending codes for checking.
            reportScanResult(SCAN_CODE_REPORT_TYPE_ONE_THOUSAND);
        }
    }

    /**
     * Wraps the confirmed codes as {"data":[...]}, for example {"data":["A1","B2"]}. Without
     * continuous mode it becomes the activity result; with it, the callback gets type 2000 and is
     * cleared. Any exception is swallowed, and the screen stays open.
     */
    private void submitResultAndFinish() {
        try {
            JSONObject result = new JSONObject();
            result.putOpt("data", new JSONArray(resultCodes));
            if (!continueScanMode) {
                Intent intent = new Intent();
                intent.putExtra(SET_RESULT_INTENT_KEY, result.toString());
                setResult(Activity.RESULT_OK, intent);
            } else {
                ScanCodeCallBackImplUtil.notifyCallBack(
                        result.toString(),
                        SCAN_CODE_REPORT_TYPE_TWO_THOUSAND
                );
                ScanCodeCallBackImplUtil.clearCallBack();
            }
            finish();
        } catch (Exception e) {
            // ignore
        }
    }

    public void addCodeToLinkedHashSetToCallBack(String codeNumber) {
        addScannedCode(codeNumber, false);
    }


    /**
     * Continuous mode: sends codes to the callback under the given type. Type 0 carries the
     * confirmed codes, while 1000 and 3000 carry the pending ones. Other modes: only checks
     * whether the target count is met.
     */
    private void reportScanResult(int type) {
        if (continueScanMode) {
            try {
                if (resultCodes != null) {
                    JSONObject result = new JSONObject();
                    if (type == SCAN_CODE_REPORT_TYPE_ZERO) {
                        result.putOpt("data", new JSONArray(resultCodes));
                    } else if (type == SCAN_CODE_REPORT_TYPE_ONE_THOUSAND
                            || type == SCAN_CODE_REPORT_TYPE_THREE_THOUSAND) {
                        result.putOpt("data", new JSONArray(pendingCodes));
                    }
                    // Except on exit, the check wait is timed and a submitting status blocks
                    // identification until the check event answers.
                    if (type != SCAN_CODE_REPORT_TYPE_THREE_THOUSAND) {
                        recordPauseStart();
                        checkStatusView.setVisibility(View.VISIBLE);
                        String content = FlutterMultiLangModel.getFormattedText("qrcode_scan_code_submit", null);
                        checkStatusView.setText(content);
                        setDialogShowing(true);
                    }
                    ScanCodeCallBackImplUtil.notifyCallBack(result.toString(), type);
                }
            } catch (JSONException e) {
            }
        } else {
            // With a target of 3, the third distinct code makes the sizes equal and submits. A
            // duplicate code leaves the size unchanged.
            if (totalScanCount > 0 && totalScanCount == resultCodes.size()) {
                submitResultAndFinish();
            }
        }
    }

    /**
     * Builds the strong reminder from the event's JSON, the current code and the message. Cancel
     * only dismisses it; confirm opens the configured solution. A dialog already on screen blocks
     * a second one.
     */
    void showStrongReminder(JSONObject jsonObject, String tempCode) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        ScanStrongReminderUtils.ScanSolutionConfig config = ScanStrongReminderUtils.parseConfig(jsonObject, currentCode, tempCode);
        ScanStrongReminderUtils.reportScanStart(appName, appId, config);
        dialog = ScanStrongReminderUtils.createReminderDialog(this, config, currentCode, tempCode,
                v -> onStrongReminderCancel(v),
                v -> onStrongReminderConfirm(config, tempCode, v));
        // Dismissal clears the field and decides whether scanning restarts after the cooldown.
        dialog.setOnDismissListener(dialog -> onStrongReminderDismissed(dialog));
        notifyReminderState();
    }

    /**
     * Opens the preview URL in the web container. A malformed URL leaves the mode at 0.
     */
    private void openPreviewPage() {
        Uri uri;
        int mode = 0;
        try {
            uri = Uri.parse(previewUrl);
        } catch (Throwable t) {
            YZJLog.errorDefault(t.getMessage());
            uri = null;
        }
        if (uri != null) {
            String modeStr = uri.getQueryParameter("mobileMode");
            // Drawer modes use container mode 2, and the camera is released here. surfaceReset
            // then makes onResume rebuild the preview.
            if ("drawer".equals(modeStr) || "drawerHalf".equals(modeStr)) {
                mode = 2;
            }
        }
        WebParams.Builder builder = new WebParams.Builder()
                .setUrlParams(previewUrl);
        builder.setContainerMode(mode);
        if (mode == 2) {
            releaseCamera();
        }
        LightAppUIHelper.openWeb(this, builder);
    }

    /**
     * Every change to the prompt flag also updates the identification block in the speed tracker.
     */
    private void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        notifyReminderState();
    }

    /**
     * Shows the arrow and makes the counter row open the preview page only when a preview URL
     * exists. The listener is attached only when the arrow changes to visible.
     */
    private void updateRightArrow() {
        if (!TextUtils.isEmpty(previewUrl)) {
            if (rightArrowView.getVisibility() != View.VISIBLE) {
                rightArrowView.setVisibility(View.VISIBLE);
                countLayout.setClickable(true);
                countLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreviewPage();
                    }
                });
            }
        } else {
            if (rightArrowView.getVisibility() != View.INVISIBLE) {
                rightArrowView.setVisibility(View.INVISIBLE);
                countLayout.setClickable(false);
            }
        }
    }

    /**
     * Tracks permission results, then acts only on the first entry. A denied camera finishes the
     * screen. An empty result is treated the same as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限使用统计上报
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults,
                PermissionUtil.getQualifiedName(this));
        if (permissions.length > 0 && grantResults.length > 0) {
            if (Manifest.permission.CAMERA.equals(permissions[0]) &&
                    grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("permission_fail_camera", null));
                speedUtil.markHeld(bridgeName, "华为", appName, appId);
                finish();
                return;
            }
            // Starts the camera after a camera grant unless a surface has already started it.
            if (requestCode == DEFINED_CAMERA_CODE && !cameraReady) {
                cameraReady = true;
                startCameraPreview();
            }
            // A denied storage read shows a toast. For any other first permission, the storage
            // request code opens the album.
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) &&
                    grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("permission_storage", null));
            } else if (requestCode == DEFINED_STORAGE_CODE) {
                openAlbumPicker();
            }
        } else {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("permission_fail_camera", null));
            speedUtil.markHeld(bridgeName, "华为", appName, appId);
            finish();
        }
    }

    /**
     * Restores the system bars before closing, because the screen runs in immersive mode.
     */
    @Override
    public void finish() {
        //退出全屏
        showSystemUi();
        super.finish();
    }

    /**
     * 退出全屏，恢复状态栏
     */
    private void showSystemUi() {
        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Back counts as an abnormal exit. In continuous mode, pending codes are reported as type
     * 3000, and the callback is cleared in every mode.
     */
    @Override
    public void onBackPressed() {
        // 异常退出
        if (continueScanMode) {
            reportScanResult(SCAN_CODE_REPORT_TYPE_THREE_THOUSAND);
        }
        ScanCodeCallBackImplUtil.clearCallBack();
        finish();
    }

    /**
     * Ends the timing round and frees the handler and camera, because the camera is reopened on
     * resume. The surface callback is removed only when no start was triggered, since onResume
     * re-adds it in that case.
     */
    @Override
    protected void onPause() {
        speedUtil.finishRound();
        if (commonHandler != null) {
            commonHandler.release();
            commonHandler = null;
        }
        if (cameraOperation != null) {
            cameraOperation.release();
        }
        if (!cameraReady && surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
        if (scanResultView != null) {
            scanResultView.clearGraphics();
        }
        super.onPause();
    }

    /**
     * Sends any outstanding timing report before resetting the shared tracker. It also stops the
     * web scanning flag and frees a remaining handler.
     */
    @Override
    protected void onDestroy() {
        speedUtil.tryReport(bridgeName, "华为", appName, appId);
        speedUtil.reset();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WebConfigHelper.getInstance().setScanning(false);
        if (commonHandler != null) {
            commonHandler.release();
            commonHandler = null;
        }
    }

    /**
     * Set by releaseCamera. onResume reads and clears it to rebuild the preview instead of reusing
     * the old state.
     */
    private boolean surfaceReset = false;

    /**
     * Frees the handler and camera and detaches the surface callback, so nothing decodes while
     * another screen is on top. cameraReady and surfaceReset make the next resume start from
     * scratch.
     */
    private void releaseCamera() {
        if (commonHandler != null) {
            commonHandler.release();
            commonHandler = null;
        }
        if (cameraOperation != null) {
            cameraOperation.release();
        }
        if (surfaceHolder != null && surfaceCallBack != null) {
            try {
                surfaceHolder.removeCallback(surfaceCallBack);
            } catch (Throwable ignored) {
            }
        }
        cameraReady = false;
        surfaceReset = true;

    }

    /**
     * Re-attaches the surface callback and, if the surface is still valid, starts the camera
     * directly, because surfaceCreated will not fire again for a surface that already exists.
     */
    private void recoverCameraPreview() {
        if (isFinishing()) {
            return;
        }
        if (surfaceHolder == null || surfaceCallBack == null) {
            return;
        }
        // Pausing first means a dialog closed during recovery does not schedule a second restart.
        scanPaused = true;
        surfaceHolder.addCallback(surfaceCallBack);

        try {
            if (surfaceHolder.getSurface().isValid() && !cameraReady) {
                cameraReady = true;
                startCameraPreview();
            }
        } catch (Throwable t) {
            YZJLog.error("HuaWeiMultiCodeScanActivity", "recoverCameraPreviewAfterWebClosed: " + t.getMessage());
        }
    }

    /**
     * Resumes after a cancelled strong dialog or a closed simple dialog. It stops the current
     * round, adjusts lastScanTime through ScanStrongReminderUtils, and schedules the next frame
     * after the cooldown.
     */
    private void restartAfterReminder() {
        long intervalMs = ScanStrongReminderUtils.getCooldownMs();
        YZJLog.debug("HuaWeiMultiCodeScanActivity", "restart after strong reminder handled, intervalMs=" + intervalMs);
        speedUtil.stopRound();
        notifyReminderState();
        lastScanTime = ScanStrongReminderUtils.calcElapsed(scanIntervalMs);
        scheduleScanAfterDelay(intervalMs);
    }

    /**
     * Identification counts as blocked while the prompt flag is set or the reminder dialog is
     * showing.
     */
    private void notifyReminderState() {
        boolean dialogOpen = dialogShowing ||
                (dialog != null && dialog.isShowing());
        speedUtil.setIdentifyBlocked(dialogOpen);
    }

    private void scheduleNextScan() {
        scheduleScanAfterDelay(scanIntervalMs);
    }

    /**
     * Clears any shown result and requests the next frame, immediately when the delay is 0 or
     * less, otherwise after delayMs. The handler is checked when the delay fires, so a handler
     * released meanwhile makes it do nothing.
     */
    private void scheduleScanAfterDelay(long delayMs) {
        if (delayMs <= 0) {
            if (commonHandler != null) {
                commonHandler.resultPending = false;
                if (scanResultView != null) scanResultView.clearGraphics();
                commonHandler.scheduleFrame(1.0);
                speedUtil.endIdentifyHold();
            }
            return;
        }

        RxUtils.delayedEmit(new Consumer<String>() {
            @Override
            public void accept(String codeNumber) throws Exception {
                if (commonHandler != null) {
                    commonHandler.resultPending = false;
                    if (scanResultView != null) scanResultView.clearGraphics();
                    commonHandler.scheduleFrame(1.0);
                    speedUtil.endIdentifyHold();
                }
            }
        }, delayMs);
    }

    /**
     * No-op click target for the simple reminder's button. Closing the dialog is handled by its
     * dismiss listener.
     */
    private static void onEmptyClick(View v) {
    }

    /**
     * Shows a one-button dialog with the current code and message. Its dismissal goes through the
     * same resume logic as the strong reminder.
     */
    void showSimpleReminder(String title) {  // Tip = simple prompt
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String btnText = FlutterMultiLangModel.getFormattedText("confirm", null);
        dialog = DialogFactory.createActivityConfirmDialog(this, currentCode, title,
                btnText, v -> onEmptyClick(v));
        ScanStrongReminderDialogStyle.apply(dialog);
        dialog.setOnDismissListener(dlg -> onSimpleDialogDismissed(dlg));
        notifyReminderState();
    }

    /**
     * Dismissing runs onStrongReminderDismissed. scanPaused is still false then, so scanning
     * restarts after the cooldown.
     */
    private void onStrongReminderCancel(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onStrongReminderConfirm(ScanStrongReminderUtils.ScanSolutionConfig config, String tempCode, View v) {
        // The pause and deadline must be set before dismiss, so the dismiss listener leaves the
        // restart to startCameraPreview, after the camera has been released and rebuilt.
        startStrongReminder();
        if (dialog != null) {
            dialog.dismiss();
        }
        releaseCamera();
        ScanStrongReminderUtils.openSolution(this, config, appName, appId, currentCode, tempCode);
    }

    /**
     * Marks scanning paused and records the cooldown deadline. Example: with a cooldown of 3000 ms
     * confirmed at 100000, reminderUntil is 103000.
     */
    private void startStrongReminder() {
        scanPaused = true;
        reminderStarted = true;
        reminderUntil = SystemClock.elapsedRealtime() + ScanStrongReminderUtils.getCooldownMs();
        speedUtil.stopRound();
        notifyReminderState();
        YZJLog.debug("HuaWeiMultiCodeScanActivity", "strong reminder interval started on web open, until=" + reminderUntil);
    }

    /**
     * Tracks the check outcome with the pause duration, or −1 when nothing was pending. A success
     * logs the strong flag only if the assistant flag is also set. A failure is labelled strong or
     * weak.
     */
    private void reportScanError(boolean checkResult, boolean isStrongReminder, boolean isShowXiaoOAssistant, String showMessage) {
        long duration = consumePauseDuration();
        String grade;
        if (checkResult) {
            isStrongReminder = isStrongReminder && isShowXiaoOAssistant;
            grade = "业务校验成功";
        } else {
            grade = isStrongReminder ? "强提示" : "弱提示";
        }
        SensorsManager.ScanError.trackScanError(
                appName,
                appId,
                grade,
                isStrongReminder,
                currentCode,
                showMessage,
                duration);
    }

    /**
     * Hands out the confirmed-reminder deadline once and clears it, returning 0 when no reminder
     * was confirmed.
     */
    private long consumeReminderDelay() {
        if (!reminderStarted) return 0;
        long remaining = reminderUntil;
        reminderStarted = false;
        reminderUntil = 0;
        return remaining;
    }

    /**
     * Drops the reference so the next reminder can be shown, then decides how scanning resumes.
     */
    private void onSimpleDialogDismissed(DialogInterface dismissDlg) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        resumeAfterDialog();
    }

    private void onStrongReminderDismissed(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        resumeAfterDialog();
    }

    /**
     * Paused means the camera restart will schedule the scan, so only the block state is
     * refreshed. Otherwise, scanning restarts after the cooldown.
     */
    private void resumeAfterDialog() {
        if (scanPaused) {
            notifyReminderState();
        } else {
            restartAfterReminder();
        }
    }

    /**
     * Runs when the camera cannot be opened. It tells the user, marks the timing as held, and
     * closes the screen.
     */
    private void onCameraOpenFailed() {
        ToastUtils.showShortToastText(HuaWeiCameraMultiCodeScanActivity.this,
                FlutterMultiLangModel.getFormattedText("camera_open_fail_tip",
                        null));
        speedUtil.markHeld(bridgeName, "华为", appName, appId);
        finish();
    }
}
