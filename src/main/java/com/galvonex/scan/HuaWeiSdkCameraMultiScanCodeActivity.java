/*
 * Runs a camera scanning screen for barcodes or QR codes. Preview frames are decoded by either
 * Huawei's scan kit or Tencent's scan library, hits are filtered by code type and by the on-screen
 * scan box, and distinct codes are collected in scan order. A TextureView surface callback opens
 * CameraOperation, and its open callback creates a CommonHandler that hands decode batches to
 * onHmsScanResults or onTencentScanResults, which feed handleScannedCode. In continuous mode each
 * code pushed through ScanCodeCallBackImplUtil puts the screen into a waiting state until a
 * ScanCheckResultStatusEvent arrives on the EventBus; that event accepts or rejects the code and
 * may show a weak status line or a strong-reminder dialog with a cooldown. OCR capture, manual
 * input and album recognition enter the same paths, and pause, resume and web-opening tear down
 * and rebuild the camera and handler, with the cameraReady flag and null checks on commonHandler
 * keeping starts from doubling.
 */
package com.galvonex.scan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.scan.ui.ScanStrongReminderDialogStyle;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HwScanCodeTypeUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.TencentScanCodeTypeUtil;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.tencent.scanlib.model.ScanResult;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.dialog.ManualInputNumberByScanDialogFragment;
import com.galvonex.scan.draw.RemoteScanResultView;
import com.galvonex.scan.draw.ScanCaptureGlowEffect;
import com.galvonex.scan.draw.ScanCaptureGlowView;
import com.galvonex.scan.draw.ScanCaptureGlowViewHw;
import com.galvonex.scan.draw.ScanInfoCardDrawable;
import com.galvonex.scan.draw.ScanResultDropView;
import com.galvonex.scan.draw.SubmitButtonEdgeGlowDrawable;
import com.galvonex.scan.event.ScanCheckResultStatusEvent;
import com.galvonex.scan.handle.CameraOperation;
import com.galvonex.scan.handle.CommonHandler;
import com.galvonex.scan.manager.QrCodeScanResultManager;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.ocr.OCRResultCallback;
import com.galvonex.scan.ocr.OCRStateCallback;
import com.galvonex.scan.ocr.ScanOCRHelper;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.CountdownTimeHandlerUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the torch icon, the manual-input row and the OCR button; every
 * other view gets an anonymous listener in initView or initNavBar.
 */
public class HuaWeiSdkCameraMultiScanCodeActivity extends MelveNixFragmentActivity implements View.OnClickListener {
    /**
     * 获取扫码类型 ：条形码
     */
    public static final int MODE_BAR_CODE_SCAN = 0x0;

    /**
     * 获取扫码类型 ：二维码
     */
    public static final int MODE_QR_CODE_SCAN = 0x1;

    /**
     * 扫码频率时间（毫秒）
     */
    public static final String INTENT_SCAN_INTERVAL_TIME_KEY = "intent_scan_interval_time_key";
    /**
     * Intent extra holding a web page address. In continuous mode a non-empty value makes the
     * count card open it through openWebPreview, and its mobileMode query parameter picks the
     * container mode.
     */
    public static final String SCAN_RESULTS_PREVIEW_URL_KEY = "scan_results_preview_url_key";
    /**
     * Intent extra naming the accepted code classes. It is passed to CommonHandler, used as the
     * fallback class when a decoder gives none, and drives the Tencent barcode filter, where "ALL"
     * or a substring match decides acceptance.
     */
    public static final String SCAN_TYPE_CODE_CLASS_KEY = "scan_type_code_class_key";
    public static final String SCAN_RESULT = "scanResult";

    //判断是否是从打码平台过来的
    private boolean singleScanBridge;

    /** 强提示冷却结束时间戳(ms)，0表示未处于冷却状态 */
    private long strongReminderUntil;
    /**
     * True from startStrongReminderInterval until onCameraOpened consumes it; while it is set, the
     * next camera open resumes the handler with the cooldown end instead of starting a fresh speed
     * round.
     */
    private boolean strongReminderWaitPending;
    /**
     * Set when the user confirms a strong reminder and cleared at the end of onCameraOpened. While
     * it is set, closing the dialog does not restart scanning, because the camera recovery path
     * does that.
     */
    private boolean strongReminderIntervalStarted;

    /**
     * Set only by pauseScanAnalysisForWeb. The next onResume clears it and rebuilds the preview
     * through recoverCameraPreview, skipping the normal start path.
     */
    private boolean previewRecoverPending;

    /**
     * Weak-reminder line. It shows the check message, is hidden for strong reminders, when a new
     * batch is sent and when the weak countdown finishes.
     */
    private TextView scanCheckStatusView;

    /**
     * At most one reminder dialog exists: both show methods return while it is showing, and the
     * dismiss listeners null it. While it shows, decode hits are discarded and
     * updateProcessingIndicator reports the screen as blocked.
     */
    private Dialog scanDialog;

    /**
     * Created lazily on the first weak reminder and reused afterwards, so its finish listener is
     * registered only once.
     */
    private CountdownTimeHandlerUtils countdownTimeHandler;

    // 上次扫码时间
    private long lastScanTimeMillis = 0L;
    //摄像机项
    public static final int MULTIPROCESSOR_CAMERA_ASYN_CODE = 666;
    //屏幕宽度
    int screenWidth;
    //屏幕高度
    int screenHeight;

    /**
     * Seeded in readIntentExtras. applyStatusBarMargin retries the lookup when it is zero or less
     * and caches the result.
     */
    protected int statusBarHeight;

    // 预览 TextureView 调整后的宽高及左/上偏移
    public static float sw, sh, leftM, topM;

    //触发时间间隔内的扫码时间 毫秒
    private long scanIntervalMs = 500L;

    //设置的总扫码次数
    public static final String SET_CONTINUE_SCAN_COUNT_KEY = "scan_count_key";
    //当前扫码的类型
    public static final String INTENT_SCAN_MODE_KEY = "intent_scan_code_key";
    //设置是否是链续扫码步骤
    public static final String SET_CONTINUE_SCAN_KEY = "set_continue_scan_key";

    /**
     * Key of the RESULT_OK extra: a JSON object whose "data" array lists the accepted codes in the
     * order they were first scanned.
     */
    public static final String SET_RESULT_INTENT_KEY = "set_result_key";

    /**
     * When true, the first valid camera or OCR code goes to QrCodeTaskManager through
     * reportRecognizedCode instead of into the collected set, the manual-input row and bottom
     * panel are hidden, and the album icon can appear.
     */
    public static final String INTENT_IS_SINGLE_SCAN_BRIDGE_KEY = "intent_is_single_scan_bridge_key";

    /**
     * Each payload goes to ScanCodeCallBackImplUtil.notifyCallBack together with its type.
     * callBackScanCodeData picks the payload by type: type 0 carries every accepted code, while
     * 1000 and 3000 carry only the codes still waiting for a check.
     */
    public static final int SCAN_CODE_REPORT_TYPE_ZERO = 0;//扫码后提交类型- 点击提交按钮或者设置总的值等于扫码次数
    public static final int SCAN_CODE_REPORT_TYPE_ONE_THOUSAND = 1000;//扫码后提交类型-持续扫码每次扫码成功

    /**
     * Sent only by autoFinishByScanCount in continuous mode, carrying all accepted codes just
     * before the screen closes.
     */
    public static final int SCAN_CODE_REPORT_TYPE_TWO_THOUSAND = 2000;//扫码后提交类型-扫码次数小于总次数设置并返回

    /**
     * Sent on back navigation. Unlike types 0 and 1000, it does not put the screen into the
     * submitting and processing state, since the screen is about to close.
     */
    public static final int SCAN_CODE_REPORT_TYPE_THREE_THOUSAND = 3000;//扫码后提交类型-扫码后点击页面返回按钮

    //扫码类型
    private int scanMode = MODE_BAR_CODE_SCAN;
    //设置了总的扫码次数
    private int totalScanCount;

    //是否多次扫码，默认是false
    private boolean continueScanMode;

    /**
     * Replaced by an empty string when the extra is missing, so it can be passed as a label to
     * every scanSpeedUtil report.
     */
    private String bridgeName = "";

    /**
     * A value of -1 means no check is being timed. markScanStart sets it when a batch is sent, and
     * computeScanDuration reads it once and resets it.
     */
    private long scanStartTime = -1;

    private String scanResultsPreviewUrl;

    private String scanTypeCodeClass;

    private String scanAppName = "";

    private String appId = "";

    /**
     * Read from the tag_visible extra; it only decides whether the manual-input dialog shows its
     * reason section.
     */
    private boolean visibleTag = true;

    /**
     * Rule name passed to ScanCodeTextRules.sanitizeCode for camera and OCR codes; a missing or
     * empty extra falls back to this default.
     */
    private String codeValidateMode = "alphanumeric";

    /**
     * Latest code from any source. Reminder dialogs and check reports show it; a non-empty value,
     * together with lastScanTimeMillis, turns on the interval throttle in both decode callbacks;
     * and maybeShowOcrHint treats it as a sign that scanning already succeeded.
     */
    private String lastScanCode;

    /**
     * Kept hidden in initView and initAlbumEntry; the visible album entry is the icon in the
     * navigation bar.
     */
    private LinearLayout albumCodeScanLayout;

    /**
     * Source tag forwarded unchanged to QrCodeTaskManager for both camera results and album
     * images.
     */
    private String fromType;//扫描结果来源

    private Bundle savedInstanceState;

    private TextView totalCountView;
    private View scanInfoContent;
    private View highlightView;
    private TextView scanInfoSubText;
    private FrameLayout countLayout;
    private LinearLayout lightLayout;

    /**
     * Visible only while the count card opens the preview page, as set by updateScanInfoClickable.
     */
    private ImageView countRightArrow;
    private ImageView lightOpenIcon;
    private View lightFillView;
    private BlurView blurView;
    private TextView lightText;

    private View manualInputButton;
    private View lightButton;

    private ScanCaptureGlowEffect glowEffect;
    private ScanInfoCardDrawable scanInfoCardDrawable;
    private final ScanSpeedUtil scanSpeedUtil = ScanSpeedUtil.getInstance();
    /**
     * Crop of the scan box taken when an OCR capture starts, for use by the next drop animation.
     * playResultDrop takes it and clears the field, and resetPendingScan recycles it when the
     * pending scan is dropped.
     */
    private Bitmap dropBitmap;
    /**
     * Incremented when a drop starts and when one is cancelled. onDropFinished ignores a finish
     * whose number is no longer the current one.
     */
    private long dropSequence;

    /**
     * Guards against overlapping drops: playResultDrop returns while it is true, and only
     * hideDropViews clears it.
     */
    private boolean dropAnimating;
    private AnimatorSet dropAnimatorSet;
    private ImageView ocrPhotoButton;
    private View ocrHintLayout;
    /**
     * The running restore animation for the OCR button. Listeners compare against it so that an
     * animation which has been replaced neither re-enables the button nor runs its end action.
     */
    private Animator ocrButtonAnimator;
    /**
     * Root layout. onSurfaceTextureAvailable uses its size for the camera container when
     * containerWidth or containerHeight is still zero.
     */
    View rootView;

    private LinearLayout manualInputLayout;

    /**
     * Created in initCameraAndOcr; the null checks cover feedback that arrives earlier.
     */
    private ScanSuccessUtil scanSuccessUtil;
    /**
     * True while the torch is off. onClick reads it before the press animation to choose the next
     * torch state.
     */
    private boolean torchOff = true;
    private TextureView cameraTextureView;
    private SurfaceTexture surfaceTexture;       // 从 onSurfaceTextureAvailable 取得
    private int containerWidth, containerHeight; // 用于相机参数
    /**
     * Shared with CommonHandler and ScanOCRHelper. It is released on pause and when a web page
     * opens, then reopened with the same surface.
     */
    private CameraOperation cameraOperation;
    /**
     * Drives frame decoding. It is created after each camera open and released and nulled on
     * pause, before web pages and on destroy, which is why every use is null-checked.
     */
    private CommonHandler commonHandler;
    private boolean cameraReady;                 // Surface 可用且相机已启动


    // 全部扫码的码
    private LinkedHashSet<String> scanCodeSet = new LinkedHashSet<>();

    // 相机扫描到的码，临时放在set与list中，收到校验结果后清空
    private LinkedHashSet<String> tempScanCodeSet = new LinkedHashSet<>();

    /**
     * Codes waiting for the business check in continuous mode, in arrival order. On a positive
     * check only the first entry moves into scanCodeSet, and then the list is cleared.
     */
    private ArrayList<String> tempScanCodeList = new ArrayList<>();

    private ScaleGestureDetector scaleGestureDetector;

    //是否是折叠屏
    private boolean foldScreen = false;
    /**
     * Set from FoldUIConfigUtils; foldScreen additionally requires the device to be unfolded, and
     * only foldScreen changes the layout.
     */
    private boolean foldDevice = false;

    // 缓存扫码框，避免每帧重新计算
    private Rect scanBoxRect = null;

    // 统一布局样式比例系数
    protected float widthScaleFactor = 1.0f, heightScaleFactor = 1.0f;
    protected float scanBoxStep;  //步长用于根据屏幕设置扫码框大小

    //设计稿尺寸
    protected int designWidth = 1080;
    protected int designHeight = 1920;

    /**
     * True while a sent batch waits for its check result or a weak-reminder countdown runs. Decode
     * callbacks discard hits, the OCR timeout is not restarted, and the speed tracker is told the
     * screen is blocked while it is set.
     */
    private boolean processingCode = false;
    /**
     * Gives the submit button its disabled "submitting" look. It is set together with
     * processingCode on each send and cleared when the check result arrives.
     */
    private boolean submitting = false;
    private RemoteScanResultView remoteScanResultView;
    /**
     * Overlay that draws the scan frame and tips. Its static computeFrame produces scanBoxRect,
     * and it also holds the OCR status text read by refreshOcrHint.
     */
    private AutoScannerView autoScannerView;
    private TextView submitButton;

    // ===== OCR 相关字段 =====
    private boolean ocrEnabled = false;           // OCR 功能开关
    /**
     * A value of 0 shows the OCR button from the start, and hideOcrButton then leaves it visible
     * after scans.
     */
    private long ocrTimeoutMs = 5000L;     // 超时时间(ms)，默认 5s
    private ScanOCRHelper ocrHelper;         // OCR 核心委托类
    private boolean ocrProcessing = false;        // 防止重复拍照
    private boolean showAlbum = false;        // 相册入口开关


    /**
     * Main-looper handler used only for the delayed OCR hint, so that cancelOcrHint can remove the
     * pending post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted 2000 ms after the first handler start by scheduleOcrHint; maybeShowOcrHint checks all
     * conditions again when it runs.
     */
    private final Runnable ocrHintRunnable = new Runnable() {
        @Override
        public void run() {
            maybeShowOcrHint();
        }
    };

    /**
     * Fallback posted by showScanInfoCard at the slide delay plus 300 ms. If the new text is still
     * pending because the slide-out never finished, it bumps the token so a late slide-in is
     * ignored, writes the text and puts the label back in place.
     */
    private final Runnable scanInfoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanInfoSubText == null) {
                return;
            }
            if (TextUtils.isEmpty(pendingScanText)) {
                return;
            }
            scanInfoToken++;
            flushPendingScanText();
            scanInfoSubText.animate().cancel();
            scanInfoSubText.setTranslationY(0f);
            scanInfoSubText.setAlpha(1f);
        }
    };

    /**
     * Generation counter for the info label. Each new card, reset or fallback increments it, and
     * animateScanInfoIn only runs if its captured value is still current.
     */
    private int scanInfoToken;
    /**
     * Text waiting to be written into the info label once it has slid out; flushPendingScanText
     * consumes it.
     */
    private String pendingScanText;

    /**
     * Delayed start of the highlight, kept so cancelHighlight can remove it.
     */
    private Runnable highlightRunnable;

    /**
     * Delayed fade-out of the highlight, kept so cancelHighlight can remove it.
     */
    private Runnable highlightEndRunnable;

    /**
     * True from an OCR result that passed sanitizing until the next accepted code. While it is
     * set, the success styling and the drop animation depend on whether that accepted code equals
     * pendingCode.
     */
    private boolean pendingCodeMode;

    private ScanResultDropView scanResultDropView;
    private View scanFramePlaceholder;

    /**
     * Set once the hint has been posted, so repeated handler starts do not post it again.
     */
    private boolean ocrHintScheduled;
    private boolean ocrHintPending;
    /**
     * Set when the user closes the hint; scheduling and showing both check it.
     */
    private boolean ocrHintDismissed;

    /**
     * Sanitized OCR text compared by isPendingCodeMatch.
     */
    private String pendingCode;

    // Surface 监听器
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    public static final int DEFINED_CODE = 2222;


    /**
     * Defaults to true; the album icon still appears only in single-bridge mode.
     */
    public static final String INTENT_IS_SHOW_ALBUM = "intent_is_show_album";

    /**
     * Hands back the stored cooldown end, which is an elapsedRealtime timestamp, once and clears
     * both fields. When nothing is pending it returns 0, and onCameraOpened reads 0 as "start a
     * new round".
     */
    private long consumeStrongReminderWait() {
        if (!strongReminderWaitPending) {
            return 0L;
        }
        long waitMs = strongReminderUntil;
        strongReminderWaitPending = false;
        strongReminderUntil = 0L;
        return waitMs;
    }

    /**
     * 打开网页前开始强提示冷却，冷却结束前暂停扫码
     */
    private void startStrongReminderInterval() {
        // Runs when the strong reminder is confirmed. The end time is absolute: if getCooldownMs
        // returned 3000 at elapsedRealtime 100000, scanning stays suspended until 103000, both in
        // the live handler and in the handler rebuilt after the web page.
        strongReminderIntervalStarted = true;
        strongReminderWaitPending = true;
        strongReminderUntil = SystemClock.elapsedRealtime() + ScanStrongReminderUtils.getCooldownMs();
        scanSpeedUtil.stopRound();
        if (commonHandler != null) {
            commonHandler.suspendUntil(strongReminderUntil);
        }
        updateProcessingIndicator();
        YZJLog.debug("mtp-scan", "strong reminder interval started on web open, until=" + strongReminderUntil);
    }

    /**
     * Check result for the batch sent by callBackScanCodeData, delivered on the main thread. It
     * reports timing, ends the submitting state, shows a weak line or a strong dialog, moves the
     * first pending code into the accepted set on success, and finishes the screen when the target
     * count is reached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noScanCheckResultStatusEvent(ScanCheckResultStatusEvent event) {
        if (event == null) {
            return;
        }
        try {

            // Missing keys fall back to optBoolean and optString defaults: false for the flags and
            // the check result, true for the assistant flag, and an empty message. Malformed data
            // ends in the empty catch with no state change.
            JSONObject json = new JSONObject(event.data);
            boolean strongReminder = json.optBoolean("strongReminder");
            boolean isShowXiaoOAssistant = json.optBoolean("isShowXiaoOAssistant", true);
            String message = json.optString("message");
            boolean checkResult = json.optBoolean("checkResult");

            // Reported first because computeScanDuration consumes the start time set when the
            // batch was sent.
            reportScanCheckResult(checkResult, strongReminder, isShowXiaoOAssistant, message);
            setSubmittingState(false);

            // Weak reminder: the message stays inline, and processingCode remains true until the
            // countdown started further down finishes.
            if (!strongReminder) {
                if (scanCheckStatusView != null) {
                    scanCheckStatusView.setVisibility(View.VISIBLE);
                    scanCheckStatusView.setText(message);
                }
            } else {
                if (scanCheckStatusView != null) {
                    scanCheckStatusView.setVisibility(View.GONE);
                }

                // The config utility decides which dialog style applies; both styles share the
                // single scanDialog field and its resume-on-dismiss handling.
                if (AppUiDiffConfigUtils.shouldApplyPrimary(isShowXiaoOAssistant)) {
                    showStrongReminderDialog(json, message);
                } else {
                    showLegacyScanDialog(message);
                }
                // Processing is cleared right away here. Decode hits are still discarded while the
                // dialog is showing, because the decode callbacks also check scanDialog.
                setProcessingState(false);


                YZJLog.debug("mtp-scan", "updateProcessingStatus strongReminder true");
            }

            // Clearing this marks the end of the waiting period; the throttle branches of the
            // decode callbacks stop refreshing the submit button once it is empty.
            if (tempScanCodeSet != null) {
                tempScanCodeSet.clear();
            }
            String pendingScanCode = null;
            // Only the first pending code is taken. It counts as new only if add returns true; for
            // example, a code accepted earlier makes add return false and leads to the duplicate
            // toast.
            if (checkResult) {
                boolean pending = false;
                if (tempScanCodeList != null && !tempScanCodeList.isEmpty()) {
                    pendingScanCode = tempScanCodeList.get(0);
                    pending = scanCodeSet.add(pendingScanCode);
                }
                updateScanInfoClickable();
                if (pending) {
                    boolean success = pendingCodeMode && isPendingCodeMatch(pendingScanCode);
                    // The success styling follows the OCR match only when an OCR result is
                    // pending; otherwise it is plain feedback without the delayed highlight.
                    showScanSuccessFeedback(buildScannedCountText(scanCodeSet.size()), pendingScanCode, success);
                    onScanCodeAccepted(pendingScanCode, false);
                } else if (!TextUtils.isEmpty(pendingScanCode)) {
                    resetPendingScan();
                    showDuplicateFeedback(true);
                }
            } else {
                // Failed check: the error sound plays, any pending OCR match and its crop are
                // dropped, and the card is reset only if no code has been accepted yet.
                if (scanSuccessUtil != null) {
                    scanSuccessUtil.playSoundOnly();
                }
                resetPendingScan();
                showScanSuccessInfo(null, false);
            }
            if (tempScanCodeList != null) {
                tempScanCodeList.clear();
            }
            // Target-count finish. For example, with a target of 3 and a third code accepted just
            // now, the result is delivered and the screen closes before any weak countdown starts.
            if (totalScanCount != 0 && (scanCodeSet.size() == totalScanCount)) {
                YZJLog.logAll("noScanCheckResultStatusEvent strLinkedHashSet.size() == mTotalScanCount ");
                autoFinishByScanCount();
                return;
            }

            // Strong reminders skip this, because their dialog dismissal controls when scanning
            // restarts.
            if (!strongReminder) {
                startWeakReminderCountdown();
            }
        } catch (JSONException e) {
        }

    }



    /**
     * Creates the countdown helper once. Its finish callback hides the status line and clears
     * processingCode, which lets decode hits through again.
     */
    private void startWeakReminderCountdown() {
        if (countdownTimeHandler == null) {
            countdownTimeHandler = new CountdownTimeHandlerUtils(this, new CountdownTimeHandlerUtils.ICountdownTimeListener() {
                @Override
                public void onFinish() {
                    scanCheckStatusView.setVisibility(View.GONE);
                    setProcessingState(false);
                    YZJLog.debug("mtp-scan", "weak reminder countdown end, no second restart");
                }

                @Override
                public void onTick(@Nullable String timeStr) {
                }
            });
        }
        // Sent with no delay; CountdownTimeHandlerUtils interprets the what and arg1 values, and
        // this class only reacts to onFinish.
        Message message = Message.obtain();
        message.what = 629145;
        message.arg1 = 2;
        countdownTimeHandler.sendMessageDelayed(message, 0);
    }

    /**
     * Fallback reminder used when the config utility rejects the primary style. It shows the last
     * code and message with a single confirm button, and resuming is driven only by its dismiss
     * listener.
     */
    void showLegacyScanDialog(String msg) {
        if (scanDialog != null && scanDialog.isShowing()) {
            return;
        }
        scanDialog = DialogFactory.createActivityConfirmDialog(this, lastScanCode, msg, FlutterMultiLangModel.getFormattedText("confirm", null), HuaWeiSdkCameraMultiScanCodeActivity::ignoreDialogClick);
        ScanStrongReminderDialogStyle.apply(scanDialog);
        scanDialog.setOnDismissListener(this::onScanDialogDismissed);
        YZJLog.debug("mtp-scan", "scanSuccessDialog legacy show");
        updateProcessingIndicator();
    }

    /**
     * Builds the configurable strong reminder. Closing it resumes scanning through
     * onStrongReminderDismissed, while confirming starts the cooldown and opens the solution page.
     */
    void showStrongReminderDialog(JSONObject json, String msg) {
        if (scanDialog != null && scanDialog.isShowing()) {
            return;
        }
        // The parsed config is shared by the start report, the dialog and the solution page, so
        // all three describe the same case.
        ScanStrongReminderUtils.ScanSolutionConfig config = ScanStrongReminderUtils.parseConfig(json, lastScanCode, msg);
        ScanStrongReminderUtils.reportScanStart(scanAppName, appId, config);
        scanDialog = ScanStrongReminderUtils.createReminderDialog(this, config, lastScanCode, msg,
                this::dismissScanDialog, view -> onStrongReminderConfirm(config, msg, view));
        scanDialog.setOnDismissListener(this::onStrongReminderDismissed);
        YZJLog.debug("mtp-scan", "scanSuccessDialog show");
        updateProcessingIndicator();
    }

    /**
     * Confirm action of the legacy dialog; it adds no work of its own.
     */
    private static void ignoreDialogClick(View view) {
    }

    private void dismissScanDialog(View view) {
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
    }

    /**
     * Nulls the field so the next reminder can create a new dialog, then lets
     * resumeScanAfterDialog decide whether to restart scanning here or leave it to camera
     * recovery.
     */
    private void onScanDialogDismissed(DialogInterface dialog) {
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
        resumeScanAfterDialog();
    }

    /**
     * Same cleanup for the strong dialog, whether it was closed, cancelled or dismissed after
     * confirming.
     */
    private void onStrongReminderDismissed(DialogInterface dialog) {
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
        resumeScanAfterDialog();
    }

    private void onStrongReminderConfirm(ScanStrongReminderUtils.ScanSolutionConfig config, String msg, View view) {
        // Must run before the dismiss below. The dismiss listener checks
        // strongReminderIntervalStarted, and without it would restart scanning on a camera that is
        // about to be released.
        startStrongReminderInterval();
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
        // 打开解决方案页面前暂停扫码并释放相机，返回时在 onResume 中恢复
        pauseScanAnalysisForWeb();
        ScanStrongReminderUtils.openSolution(this, config, scanAppName, appId, lastScanCode, msg);
    }

    private void resumeScanAfterDialog() {
        // After a confirm, onCameraOpened finishes the job once the web page returns, so
        // restarting here would start a second cooldown.
        if (strongReminderIntervalStarted) {
            // 强提示冷却已开始：由相机恢复流程在冷却结束后继续扫码
            YZJLog.debug("mtp-scan", "strong reminder interval already started on web open");
            updateProcessingIndicator();
            return;
        }
        restartScanAfterReminder();
    }

    private void restartScanAfterReminder() {
        // Dialog closed without a confirm: the live handler is suspended for one cooldown, the
        // throttle reference time is reset from calcElapsed, and the loop is rescheduled.
        long intervalMs = ScanStrongReminderUtils.getCooldownMs();
        YZJLog.debug("mtp-scan", "restart after strong reminder handled, intervalMs=" + intervalMs);
        scanSpeedUtil.stopRound();
        updateProcessingIndicator();
        if (commonHandler != null) {
            commonHandler.suspendFor(intervalMs);
        }
        lastScanTimeMillis = ScanStrongReminderUtils.calcElapsed(scanIntervalMs);
        resumeScanAnalysis();
    }


    /**
     * 初始化相机
     */
    private void openCameraOperation() {
        try {
            // Both the camera object and the surface must exist. Any exception from opening is
            // logged and swallowed, so a failure thrown here does not reach onCameraOpenFailed.
            if (cameraOperation == null) {
                YZJLog.error("mtp-scan", "cameraOperation is null");
                return;
            }
            if (surfaceTexture == null) {
                YZJLog.error("mtp-scan", "surfaceTexture is null");
                return;
            }
            YZJLog.debug("mtp-scan", "[initCamera] openScanCamera 开始绑定");
            // The open runs with this activity as both context and lifecycle owner. Success and
            // failure come back through the two callbacks: one builds the handler, the other
            // closes the screen.
            cameraOperation.openWithTexture(
                    this, this, surfaceTexture,
                    containerWidth, containerHeight,
                    () -> onCameraOpened(),
                    () -> onCameraOpenFailed());
        } catch (Throwable e) {
            YZJLog.error("mtp-scan", "initCameraByHuaWei error: " + e.getMessage());
        }
    }

    /**
     * 初始化界面（onCreate 时调用），只负责View查找和布局，不涉及相机
     */
    private void initView() {
        // Binds views and static listeners only. It must run after readIntentExtras and
        // initStaticResources, because it reads the scan mode, the OCR settings, the bridge flag
        // and the fold state.
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        lightOpenIcon = (ImageView) findViewById(R.id.iv_qrcode_light_open);
        lightText = (TextView) findViewById(R.id.tv_qrcode_light_text);
        manualInputButton = findViewById(R.id.fl_manual_input_btn);
        lightButton = findViewById(R.id.fl_light_btn);
        manualInputLayout = (LinearLayout) findViewById(R.id.ivManualOperationInputNumber);
        totalCountView = (TextView) findViewById(R.id.tvTotalCount);
        // Uses the system medium sans-serif face at normal style.
        if (totalCountView != null) {
            totalCountView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        scanInfoSubText = (TextView) findViewById(R.id.tv_scan_info_sub);
        highlightView = findViewById(R.id.v_scan_info_highlight);
        // The highlight is decorative; with every input disabled, taps reach the card underneath,
        // which may be clickable.
        if (highlightView != null) {
            highlightView.setClickable(false);
            highlightView.setFocusable(false);
            highlightView.setOnClickListener(null);
            highlightView.setOnTouchListener(null);
        }
        scanCheckStatusView = findViewById(R.id.tvScanCheckStatus);
        autoScannerView = findViewById(R.id.auto_scan_view);
        scanResultDropView = findViewById(R.id.v_scan_result_drop);
        scanFramePlaceholder = findViewById(R.id.v_scan_frame_placeholder);
        countRightArrow = (ImageView) findViewById(R.id.tv_count_right_arrow);
        countLayout = (FrameLayout) findViewById(R.id.tv_count_l_layout);
        scanInfoContent = findViewById(R.id.ll_scan_info_content);
        blurView = findViewById(R.id.blurView);
        lightFillView = findViewById(R.id.v_light_fill);
        // The card background drawable is created once here and only released in onDestroy.
        if (countLayout != null) {
            scanInfoCardDrawable = new ScanInfoCardDrawable(this);
            countLayout.setBackground(scanInfoCardDrawable);
        }
        setupBlurViews();
        if (countRightArrow != null) {
            countRightArrow.setVisibility(View.INVISIBLE);
        }
        // Rounded 12 dp outline with a light shadow; shadow colours are set only on API 28 and up,
        // where those setters exist.
        if (blurView != null) {
            blurView.setElevation(6f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                blurView.setOutlineAmbientShadowColor(0x1A000000);
                blurView.setOutlineSpotShadowColor(0x1A000000);
            }
            blurView.setClipToOutline(true);
            blurView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float radius = view.getResources().getDisplayMetrics().density * 12f;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // The outline depends on the view size, so it is rebuilt after each layout; without
            // this the clip keeps the first size.
            blurView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.invalidateOutline();
                }
            });
        }
        if (countLayout != null) {
            countLayout.setClipToOutline(true);
            countLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float density = view.getResources().getDisplayMetrics().density;
                    float radius = density * 12f;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            countLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.invalidateOutline();
                }
            });
        }
        // Only the icon is wired here; lightButton is just the view that the press animation
        // scales.
        lightOpenIcon.setOnClickListener(this);

        remoteScanResultView = findViewById(R.id.remote_scan_result_view);
        // The result view receives the activity reference before any scan result exists.
        remoteScanResultView.setActivity(this);
        submitButton = findViewById(R.id.btn_submit_serial);
        String submitText = FlutterMultiLangModel.getFormattedText("submit", null);
        if (submitButton != null) {
            submitButton.setText(submitText);
            // The custom edge-glow drawable replaces the background, and the tint list is removed
            // so the glow colours are not overridden.
            submitButton.setBackground(new SubmitButtonEdgeGlowDrawable(this, getResources().getColorStateList(R.color.scan_submit_serial_bg)));
            submitButton.setBackgroundTintList(null);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitScanResults();
                }
            });
            refreshSubmitButton();
        }
        ocrPhotoButton = (ImageView) findViewById(R.id.btn_ocr_photo);
        initGlowEffect();
        if (ocrPhotoButton != null) {
            ocrPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The identifying text is shown before the 180 ms press animation, and capture
                    // starts only when the animation ends.
                    setOcrPendingText();
                    playOcrButtonPress(new Runnable() {
                        @Override
                        public void run() {
                            captureOcrPhoto();
                        }
                    });
                }
            });
            // 仅当 OCR 开关开启且超时为0时才显示按钮
            if (ocrEnabled && ocrTimeoutMs == 0) {
                ocrPhotoButton.setVisibility(View.VISIBLE);
            } else {
                ocrPhotoButton.setVisibility(View.GONE);
            }
        }
        initOcrHint();
        // 相册入口区域默认隐藏
        albumCodeScanLayout = (LinearLayout) findViewById(R.id.album_code_scan);
        // The album area stays hidden whatever the flags; the navigation-bar icon is the album
        // entry.
        if (albumCodeScanLayout != null) {
            albumCodeScanLayout.setVisibility(View.GONE);
        }
        manualInputLayout.setOnClickListener(this);

        // Without a flash feature the torch views are made invisible rather than gone, so the
        // bottom row keeps its spacing.
        if (hasFlashlight()) {
            lightOpenIcon.setVisibility(View.VISIBLE);
            lightText.setVisibility(View.VISIBLE);
            lightOpenIcon.setBackground(null);
        } else {
            lightOpenIcon.setVisibility(View.INVISIBLE);
            lightText.setVisibility(View.INVISIBLE);
        }

        // Shows the localized count for the current set size; for a fresh screen, that is zero.
        totalCountView.setVisibility(View.VISIBLE);
        totalCountView.setText(buildScannedCountText(scanCodeSet.size()));
        resetScanInfoCard();

        refreshSubmitButton();
        initActionBar(this);
        // 应用顶部扫码提示文案
        if (scanMode == MODE_BAR_CODE_SCAN) {
            // Barcode mode gets the barcode tip, and every other mode value gets the QR tip.
            applyScanTipBarcode();
        } else {
            applyScanTipQrcode();
        }
        autoScannerView.setFoldStatus(foldScreen);
        // Bridge mode returns after the first code, so manual input and the bottom panel are
        // removed and the action row is pinned to the parent bottom.
        if (singleScanBridge) {
            if (this.manualInputLayout != null) {
                this.manualInputLayout.setVisibility(View.INVISIBLE);
            }
            View bottomPanel = findViewById(R.id.ll_scan_bottom_panel);
            if (bottomPanel != null) {
                bottomPanel.setVisibility(View.GONE);
            }
            View bottomActions = findViewById(R.id.ll_scan_bottom_actions);
            if (bottomActions != null && bottomActions.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomActions.getLayoutParams();
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                float density = getResources().getDisplayMetrics().density;
                // Converts 40 dp to pixels with rounding; at density 3 that is 120.5, truncated to
                // 120.
                params.bottomMargin = (int) (40f * density + 0.5f);
                bottomActions.setLayoutParams(params);
            }
        }
    }

    private void initOtherFeatures() {
    }

    /**
     * 初始化相机、TextureView Surface 监听以及所有依赖 TextureView 的逻辑。
     * 相机在 Surface 可用后才启动。
     */
    private void initCameraAndOcr() {
        // Order matters. The preview-size listener and the surface listener have to exist before
        // the TextureView can report a surface, and the OCR helper needs the new CameraOperation.
        if (scanSuccessUtil == null) {
            scanSuccessUtil = new ScanSuccessUtil(this);
        }
        // 创建 CameraOperation 之前清掉陈旧的预览尺寸
        CameraOperation.resetPreviewSize();
        // A new camera object per screen; later pauses release it, but it is never replaced.
        cameraOperation = new CameraOperation();
        // This is a static listener on CameraOperation. It is registered here and in onResume, and
        // cleared in onPause.
        CameraOperation.setPreviewSizeChangedListener(
                (width, height) -> onPreviewSizeChanged(width, height));
        surfaceTextureListener = new CameraTextureListener();

        cameraTextureView = (TextureView) findViewById(R.id.surfaceView);
        cameraTextureView.setVisibility(View.VISIBLE);
        setupPreviewTouch(cameraTextureView);
        // Cleared before attaching the listener, so that whichever comes first (the surface
        // callback, the posted tryStartCamera or onResume) makes the single start.
        cameraReady = false;
        cameraTextureView.setSurfaceTextureListener(surfaceTextureListener);
        // First box from the display size so early callers have a rectangle; onScanFrameLayout
        // computes it again once the overlay has been measured.
        computeScanBox(scanMode);
        // 扫码框需要 AutoScannerView 尺寸已就绪，放到 post 里执行
        if (autoScannerView != null) {
            autoScannerView.post(() -> onScanFrameLayout());
        }
        // Covers a surface that is already available when the listener is attached, in which case
        // the availability callback may not fire.
        cameraTextureView.post(() -> tryStartCamera());
        initOtherFeatures();
        // OCR 启用时初始化 ScanOCRHelper
        if (ocrEnabled && ocrHelper == null) {
            // The timeout is fixed when the helper is created; a helper is created only when OCR
            // was enabled by the intent.
            ocrHelper = new ScanOCRHelper(ocrTimeoutMs, cameraOperation);
            final ImageView btn = ocrPhotoButton;
            ocrHelper.setStateCallback(new OCRStateCallback() {
                @Override
                public void onStart() {
                    clearOcrText();
                }

                @Override
                public void onFinish() {
                    // Recognition finished: the button stays disabled until a success or error
                    // callback restores it.
                    if (btn != null) {
                        btn.setEnabled(false);
                    }
                    setOcrPendingText();
                }

                @Override
                public void onTimeout() {
                    // The timeout brings the button back only when no batch is waiting for a
                    // check.
                    if (!processingCode) {
                        showOcrButton();
                    }
                }
            });
        }
    }

    /** TextureView Surface 生命周期监听 */
    class CameraTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Keeps the surface for later reopen calls; the container size is filled in only once,
            // from the root view.
            surfaceTexture = surface;
            // 容器尺寸检查
            if (containerWidth == 0) containerWidth = rootView.getWidth();
            if (containerHeight == 0) containerHeight = rootView.getHeight();
            // 只在 Surface 真正可用后才打开相机。
            if (!cameraReady) {
                cameraReady = true;
                startCamera();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets TextureView release the surface; the field is nulled, so
            // openCameraOperation refuses to reopen until a new surface arrives.
            cameraReady = false;
            surfaceTexture = null;
            return true;
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // 尺寸变化时更新 surfaceTexture 引用，并在相机尚未启动时补触发启动
            surfaceTexture = surface;
            // A size change with a real size also starts the camera if availability did not,
            // guarded by cameraReady like the other start paths.
            if (!cameraReady && width > 0 && height > 0) {
                cameraReady = true;
                startCamera();
            }
        }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    }

    /**
     * 点击按压动画，缩放比例约为(245/270)
     * @param targetView
     */
    private void playPressAnimation(final View targetView, final Runnable onEnd) {
        // A null target still runs the end action, so the torch toggle works without the button
        // view.
        if (targetView == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // Disabled for the 200 ms animation so a second tap cannot start another toggle; it is
        // re-enabled just before the end action runs.
        targetView.setEnabled(false);
        targetView.animate().cancel();
        targetView.animate()
                .scaleX(0.9074074f)
                .scaleY(0.9074074f)
                .setDuration(100)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        targetView.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(100)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        targetView.setEnabled(true);
                                        if (onEnd != null) {
                                            onEnd.run();
                                        }
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Pinch zoom. Because onScale returns false, the detector keeps measuring from the start of
     * the gesture, and each gesture's factor is added to the running total. For example, a total
     * of 1.0 pinched to 1.5 gives 1.5, and a later pinch of 0.8 then gives 1.5 + 0.8 - 1 = 1.3.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float accumulatedScale = 1.0f; // 累积的缩放比例

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float currentScale = detector.getScaleFactor(); // 获取当前缩放比例

            // 计算总的 ZoomRatio
            float zoomRatio = currentScale + accumulatedScale - 1.0f;
            if (commonHandler != null) {
                commonHandler.setZoomRatio(zoomRatio);
            }

            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // 更新累积的缩放比例
            accumulatedScale = detector.getScaleFactor() + accumulatedScale - 1.0f;
            if (commonHandler != null) {
                commonHandler.setZoomRatio(accumulatedScale);
            }
        }
    }

    private void setupPreviewTouch(TextureView textureView) {
        scaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        // The touch listener hands every event to the scale detector; single taps do nothing else
        // on the preview.
        textureView.performClick();
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scaleGestureDetector.onTouchEvent(event);
            }
        });
    }

    private void markScanStart() {
        // Uses elapsedRealtime, so clock changes do not affect the measured check duration.
        scanStartTime = SystemClock.elapsedRealtime();
    }

    private long computeScanDuration() {
        // Returns -1 when no send was timed and resets the start, so each send is counted once.
        // Negative gaps are clamped to 0.
        if (scanStartTime < 0) {
            return -1L;
        }
        long duration = SystemClock.elapsedRealtime() - scanStartTime;
        scanStartTime = -1L;
        return Math.max(0L, duration);
    }

    private void reportScanCheckResult(boolean checkResult, boolean strongReminder, boolean isShowXiaoOAssistant, String message) {
        // Label choice: a passed check reports success, where the strong flag counts only if the
        // assistant is also shown; a failed strong check reports strong; anything else reports
        // weak.
        long duration = computeScanDuration();
        boolean isStrongReminder = strongReminder;
        String result = "弱提示";
        if (checkResult) {
            result = "业务校验成功";
            isStrongReminder = strongReminder && isShowXiaoOAssistant;
        } else if (strongReminder) {
            result = "强提示";
        }
        SensorsManager.ScanError.trackScanError(scanAppName, appId, result, isStrongReminder, lastScanCode, message, duration);
    }

    /**
     * 检测手机是否拥有闪光灯
     *
     * @return
     */
    public boolean hasFlashlight() {
        // Checks the package manager's camera-flash feature flag, not the state of the camera that
        // is currently open.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 隐藏底部导航栏
     */
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // Immersive sticky layout under the status and navigation bars; finish undoes it through
        // restoreSystemUi.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // On API 28 and up the layout also extends into the short-edge cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is hidden and made transparent; the custom navigation bar and album
        // entry replace it.
        super.initTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
            mTitleBar.setTitleBgColorAndStyle(R.color.transparent, false, false);
        }

        initNavBar();
        initAlbumEntry();
    }

    private void initNavBar() {
        // Back, title and album live in a custom bar pushed below the status bar by
        // applyStatusBarMargin.
        View navBar = findViewById(R.id.ll_scan_nav);
        View ivBack = (ImageView) findViewById(R.id.iv_scan_nav_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_scan_nav_title);
        if (tvTitle != null) {
            tvTitle.setIncludeFontPadding(false);
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setText(FlutterMultiLangModel.getFormattedText("scan", null));
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same exit as the system back key: bridge and continuous modes report type
                    // 3000, and the callback is always cleared before finishing.
                    if (singleScanBridge || continueScanMode) {
                        callBackScanCodeData(SCAN_CODE_REPORT_TYPE_THREE_THOUSAND);
                    }
                    ScanCodeCallBackImplUtil.clearCallBack();
                    finish();
                }
            });
        }
        if (navBar != null) {
            navBar.setVisibility(View.VISIBLE);
            applyStatusBarMargin(navBar);
        }
    }

    /**
     * 让导航栏避开状态栏
     */
    private void applyStatusBarMargin(View view) {
        int topMargin = statusBarHeight;
        // Fallback chain: the cached height, then a fresh lookup that is cached, then 24 dp. At
        // density 2.75 the last step gives 66 px.
        if (topMargin <= 0) {
            topMargin = ActivityIntentTools.getStatusBarHeight(this);
            statusBarHeight = topMargin;
        }
        if (topMargin <= 0) {
            topMargin = Math.round(getResources().getDisplayMetrics().density * 24f);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            // Layout parameters are written only when the margin changes, which avoids a needless
            // relayout.
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 相册入口初始化：单码扫码且允许相册时显示
     */
    private void initAlbumEntry() {
        ImageView ivAlbum = (ImageView) findViewById(R.id.iv_scan_nav_album);
        View flAlbum = findViewById(R.id.fl_nav_album);
        // The icon shows only in single-bridge mode with the album extra on; picking is gated on
        // the image file permission.
        boolean hasTypeArr = singleScanBridge && showAlbum ;
        if (ivAlbum != null) {
            ivAlbum.setVisibility(hasTypeArr ? View.VISIBLE : View.GONE);
            if (hasTypeArr) {
                if (flAlbum != null) {
                    flAlbum.setVisibility(View.VISIBLE);
                }
                ivAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TTPermissionUtils.instance.requestFileTypePermissions(HuaWeiSdkCameraMultiScanCodeActivity.this, new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                openAlbumPicker();
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                            }
                        }, TTPermissionUtils.FileType.IMAGE);
                    }
                });
            } else {
                // When hidden, the old listener is removed as well as the view.
                ivAlbum.setOnClickListener(null);
                if (flAlbum != null) {
                    flAlbum.setVisibility(View.GONE);
                }
            }
        }

        if (albumCodeScanLayout != null) {
            albumCodeScanLayout.setVisibility(View.GONE);
        }

    }

    private void setTorch(boolean tag) {
        try {
            // A missing camera object or torch failure throws into the catch, which shows the
            // flashlight error toast and leaves torchOff unchanged.
            if (lightOpenIcon != null) {
                lightOpenIcon.setBackground(null);
            }
            if (tag) {
                cameraOperation.setTorch(true);
                lightOpenIcon.setSelected(true);
                if (lightFillView != null) {
                    lightFillView.setSelected(true);
                }
                lightText.setText(FlutterMultiLangModel.getFormattedText("qrcode_scan_light_close", null));
                torchOff = false;
            } else {
                cameraOperation.setTorch(false);
                lightOpenIcon.setSelected(false);
                if (lightFillView != null) {
                    lightFillView.setSelected(false);
                }
                lightText.setText(FlutterMultiLangModel.getFormattedText("qrcode_scan_light_open", null));
                torchOff = true;
            }
            // 扫码手电筒
            TrackUtil.reportKeyValue("scan_flashlight", tag ? "打开" : "关闭");
        } catch (Exception e) {
            ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, FlutterMultiLangModel.getFormattedText("qrcode_scan_open_flashlight_error", null));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_qrcode_light_open) {
            // Captured before the animation so a quick double tap cannot flip the target state in
            // the middle of the animation.
            final boolean targetTorch = torchOff;
            playPressAnimation(lightButton, new Runnable() {
                @Override
                public void run() {
                    setTorch(targetTorch);
                }
            });
        } else if (v.getId() == R.id.ivManualOperationInputNumber) {
            // The dialog opens at once and the press animation only decorates it; the animation
            // has no end action.
            showManualInputDialog();
            playPressAnimation(manualInputButton, null);
        } else if (v.getId() == R.id.btn_ocr_photo) {
            setOcrPendingText();
            playOcrButtonPress(new Runnable() {
                @Override
                public void run() {
                    captureOcrPhoto();
                }
            });

        }
    }

    private void playOcrButtonPress(final Runnable onEnd) {
        // The glow plays even when the button view is missing, in which case capture starts
        // immediately.
        if (glowEffect != null) {
            glowEffect.play();
        }
        if (ocrPhotoButton == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // The button stays disabled and dimmed (scale 0.9, alpha 0.4) until animateOcrButton
        // restores it.
        ocrPhotoButton.setEnabled(false);
        if (ocrButtonAnimator != null) {
            ocrButtonAnimator.cancel();
            ocrButtonAnimator = null;
        }
        ocrPhotoButton.animate().cancel();
        ocrPhotoButton.setImageResource(R.drawable.ic_camera_scan_ocr);
        ocrPhotoButton.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(0.4f)
                .setDuration(180)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                })
                .start();
    }

    private void resetOcrButton() {
        restoreOcrButton(false);
    }

    private void restoreOcrButton(boolean recovered) {
        // Restores from the pressed look; a true value animates back, a false value snaps back.
        animateOcrButton(recovered, null);
    }

    private void animateOcrButton(boolean recovered, final Runnable onEnd) {
        if (ocrPhotoButton == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        ocrPhotoButton.animate().cancel();
        ocrPhotoButton.setImageResource(R.drawable.ic_camera_scan_ocr);
        // The animated restore starts from the pressed values (0.9 scale, 0.4 alpha) and
        // re-enables the button only when it ends as the current animator.
        if (recovered) {
            if (ocrButtonAnimator != null) {
                ocrButtonAnimator.cancel();
            }
            AnimatorSet restore = new AnimatorSet();
            restore.playTogether(
                    ObjectAnimator.ofFloat(ocrPhotoButton, View.SCALE_X, 0.9f, 1.0f),
                    ObjectAnimator.ofFloat(ocrPhotoButton, View.SCALE_Y, 0.9f, 1.0f),
                    ObjectAnimator.ofFloat(ocrPhotoButton, View.ALPHA, 0.4f, 1.0f)
            );
            restore.setDuration(180);
            restore.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A newer restore replaced this one, so it neither re-enables the button nor
                    // runs onEnd, which could otherwise hide a button the newer flow still needs.
                    if (animation != ocrButtonAnimator) {
                        return;
                    }
                    ocrButtonAnimator = null;
                    if (ocrPhotoButton != null) {
                        ocrPhotoButton.setEnabled(true);
                    }
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (animation == ocrButtonAnimator) {
                        ocrButtonAnimator = null;
                    }
                }
            });
            ocrButtonAnimator = restore;
            restore.start();
        } else {
            // Immediate restore: the button is enabled and onEnd runs synchronously.
            ocrPhotoButton.setScaleX(1.0f);
            ocrPhotoButton.setScaleY(1.0f);
            ocrPhotoButton.setAlpha(1.0f);
            ocrPhotoButton.setEnabled(true);
            if (onEnd != null) {
                onEnd.run();
            }
        }
    }

    /**
     * 手动输入弹窗
     */
    private void showManualInputDialog() {
        scanSpeedUtil.startBranch("手动输入");
        ManualInputNumberByScanDialogFragment.newInstance().setItemClickListener(new ManualInputNumberByScanDialogFragment.IItemClickListener() {
            @Override
            public void onCancel() {
                // Opening starts a speed branch, and cancelling removes it so that it is not
                // reported.
                scanSpeedUtil.removeBranch("手动输入");
            }
            @Override
            public void onSubmit(String requestData, String reason, String reasonTextContent) {
                YZJLog.infoWithTag("mtp-scan","manual input:"+requestData + ", reasonKeys:" + reason + ", reasonOther:" + reasonTextContent);
                if (!TextUtils.isEmpty(requestData)) {
                    lastScanCode = requestData;
                    // Manual codes skip sanitizing and count as a plain success, so they never
                    // start the drop animation.
                    handleScannedCode(requestData, false);
                    final String type = TextUtils.isEmpty(scanTypeCodeClass) ? "" : scanTypeCodeClass;
                    scanSpeedUtil.reportBranch(bridgeName, "腾讯","手动输入",requestData,type,scanAppName,appId,reason,reasonTextContent);
                }
            }

            @Override
            public void onInputFocused() {
                // Focus is the recorded start of typing for the branch timing.
                scanSpeedUtil.recordBranch("手动输入");
            }

        }).setReasonSectionVisible(visibleTag)
                .setTitleText( FlutterMultiLangModel.getFormattedText("qrcode_manual_input", null))
                .setRightContent( FlutterMultiLangModel.getFormattedText("submit", null))
                .show(getSupportFragmentManager(), "fileChatTime");
    }

    /**
     * 打开相册选图识码，结果在 onActivityResult(102) 中处理
     */
    private void openAlbumPicker() {
        SensorsManager.PlusmenuClick.trackPlusMenuClick("扫一扫", true, "相册");
        scanSpeedUtil.startBranch("扫码识别-相册");
        // Request code 102 links this launch to onActivityResult; only one image can be picked.
        MediaPicker.newInstance(this).setMaxCount(1).setShowMode(1).launch(102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed to super only.
        if (requestCode != 102) {
            return;
        }
        if (resultCode != RESULT_OK) {
            scanSpeedUtil.removeBranch("扫码识别-相册");
            return;
        }
        if (data != null) {
            List<BMediaFile> medias = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (medias != null && medias.size() > 0 && medias.get(0) != null) {
                File file = new File(medias.get(0).getPath());
                // A path that is not a local file is looked up in the image loader cache; if
                // neither yields a file, the branch is removed.
                if (!file.exists()) {
                    file = GlideImageLoader.getCacheFileForUrl(this, medias.get(0).getPath());
                }
                if (file != null) {
                    scanSpeedUtil.recordBranch("扫码识别-相册");
                    scanSpeedUtil.finishBranch("扫码识别-相册");
                    recognizeGalleryImage(file.getAbsolutePath());
                    return;
                }
            }
        }
        scanSpeedUtil.removeBranch("扫码识别-相册");
    }

    /**
     * 识别相册图片中的码
     */
    private void recognizeGalleryImage(String path) {
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("recognizing", null));
        // Album results are only reported here, not added to the scanned set; the task manager
        // handles what happens next.
        QrCodeTaskManager.scanLocal(this, path, fromType).execute(new IQrCodeResultCallBack() {
            @Override
            public void onError(String error) {
                scanSpeedUtil.abandonBranch("扫码识别-相册");
                LoadingDialog.getInstance().dismissLoading();
                if (scanSuccessUtil != null) {
                    scanSuccessUtil.playSoundOnly();
                }
                ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_verify_qrcode", null));
            }

            @Override
            public void onRescan() {
            }

            @Override
            public void onResult(int operateType, Object message) {
                LoadingDialog.getInstance().dismissLoading();
                if (scanSuccessUtil != null) {
                    scanSuccessUtil.playSoundAndVibrate();
                }
                // A result of any other type is reported with empty text.
                QRCodeResult result = message instanceof QRCodeResult ? (QRCodeResult) message : null;
                scanSpeedUtil.reportBranch(bridgeName, "", "扫码识别-相册", result == null ? "" : result.getText(), "", scanAppName, appId);
                YZJLog.debug("mtp-scan", "相册识别成功，operateType: " + operateType);
            }
        });
    }

    /**
     * 处理扫到或输入的码：校验、去重，并按扫码模式记录或暂存
     */
    private void handleScannedCode(String rawCode, boolean sanitize) {
        // Shared entry for camera, OCR and manual codes. The sanitize flag tells whether the text
        // came from recognition (true) or was typed (false).
        if (TextUtils.isEmpty(rawCode)) {
            YZJLog.warn("mtp-scan", "codeNumber is empty");
            return;
        }
        String code = rawCode;
        // Recognized text that fails the validation rule plays the error sound without a toast and
        // drops any pending OCR match.
        if (sanitize) {
            code = ScanCodeTextRules.sanitizeCode(rawCode, codeValidateMode);
            if (code == null) {
                YZJLog.debug("mtp-scan", "invalid code filtered: " + rawCode);
                resetPendingScan();
                showDuplicateFeedback(false);
                return;
            }
        }
        if (scanCodeSet == null) {
            resetPendingScan();
            return;
        }
        // A code is a duplicate if it is already accepted or still waiting for a check, so the
        // same code cannot be sent twice while the check runs.
        if (scanCodeSet.contains(code) || (tempScanCodeList != null && tempScanCodeList.contains(code))) {
            YZJLog.debug("mtp-scan", "duplicate code, fail feedback: " + code);
            resetPendingScan();
            showDuplicateFeedback(true);
            return;
        }
        String countValue;
        boolean success;
        // With an OCR result pending, success means matching it; otherwise recognized codes count
        // as successful and typed ones do not.
        if (pendingCodeMode) {
            success = isPendingCodeMatch(code);
        } else {
            success = sanitize;
        }
        // Non-continuous modes accept at once, with and without a target count; continuous mode
        // only queues the code for the business check.
        if (!continueScanMode && totalScanCount == 0) {
            scanCodeSet.add(code);
            countValue = buildScannedCountText(scanCodeSet.size());
            showScanSuccessFeedback(countValue, code, success);
            onScanCodeAccepted(code,sanitize);
        } else if (!continueScanMode && totalScanCount > 0) {
            scanCodeSet.add(code);
            countValue = buildScannedCountText(scanCodeSet.size());
            showScanSuccessFeedback(countValue, code, success);
            onScanCodeAccepted(code,sanitize);
        } else {
            // Queued codes are shown as accepted only after a positive ScanCheckResultStatusEvent.
            if (tempScanCodeList != null) {
                tempScanCodeList.add(code);
            }
            refreshSubmitButton();
        }
        // A non-empty temporary set marks the wait for a check; it is cleared when the event
        // arrives.
        if (tempScanCodeSet != null) {
            tempScanCodeSet.addAll(scanCodeSet);
        }
        // In continuous mode this sends the queue and enters the waiting state; otherwise it only
        // closes the screen once the target count is met.
        callBackScanCodeData(SCAN_CODE_REPORT_TYPE_ONE_THOUSAND);
    }

    /**
     * 单码模式：把识别结果交给 QrCodeTaskManager 处理并上报
     * @param rawCode  识别拿到的原始文本
     * @param qrCodeFormat  扫码类型
     */
    private void reportRecognizedCode(final String rawCode, final QRCodeFormat qrCodeFormat, final String codeClass, final String code, final String branch, final String type){
        try {
            // Bridge mode: the task manager handles the code, and its callbacks either resume
            // scanning through onRescan or only report.
            QrCodeTaskManager.scanResultFrom(this, new QRCodeResult(rawCode, qrCodeFormat), fromType)
                    .execute(new IQrCodeResultCallBack() {
                        @Override
                        public void onError(String str) {
                            if (scanSuccessUtil != null) {
                                scanSuccessUtil.playSoundOnly();
                            }
                            // An OCR failure abandons the photo branch, while a camera failure
                            // flushes the current speed round.
                            if("拍照识别".equals(type)){
                                scanSpeedUtil.abandonBranch(type);
                            }else {
                                scanSpeedUtil.flushRoundState();
                            }
                            ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null));
                        }
                        @Override
                        public void onRescan() {
                            resumeScanAnalysis();
                        }

                        @Override
                        public void onResult(int operateType, Object message) {
                            if (scanSuccessUtil != null) {
                                scanSuccessUtil.playSoundAndVibrate();
                            }
                            // Wall-clock time, matching the throttle check in the decode
                            // callbacks.
                            lastScanTimeMillis = System.currentTimeMillis();
                                if("拍照识别".equals(type)){
                                    scanSpeedUtil.reportBranch(bridgeName,branch,type,code,codeClass,scanAppName,appId);
                                } else {
                                    scanSpeedUtil.sensorScanSpeed(bridgeName,branch,type,code,codeClass,scanAppName,appId,hasActiveHandler());
                                }
                        }
                    });
        } catch (Exception e) {
            YZJLog.errorWithThrowable("mtp-scan", "handleSingleScanResult error: " + e.getMessage(), e);
            resumeScanAnalysis();
        }
    }

    /**
     * 恢复扫码分析（继续扫码循环）
     */
    private void resumeScanAnalysis() {
        if (commonHandler != null) {
            // Clears the handler's result latch before asking for the next frame at factor 1.0;
            // without the reset the handler would still treat a result as pending.
            commonHandler.resultPending = false;
            commonHandler.scheduleFrame(1.0);
        }
        // OCR 恢复（仅在未处于超时检测时补调，避免重置计时器）
        if (ocrEnabled && ocrHelper != null && !ocrHelper.isRecognizing() && !processingCode && !ocrHelper.isTimeoutScheduled()) {
            // Restarts OCR timeout detection only when no recognition, check or running timer
            // exists, so the timer is not restarted on every frame.
            ocrHelper.startTimeoutDetection();
        }
    }

    /**
     * OCR 结束后恢复扫码分析
     */
    private void resumeScanAfterOcr() {
        if (commonHandler != null) {
            commonHandler.resultPending = false;
            commonHandler.scheduleFrame(1.0);
        }
        // Same restart as resumeScanAnalysis, used on OCR error.
        if (ocrEnabled && ocrHelper != null && !ocrHelper.isRecognizing() && !processingCode && !ocrHelper.isTimeoutScheduled()) {
            ocrHelper.startTimeoutDetection();
        }
    }

    /**
     * 弹窗未显示时恢复扫码循环
     */
    private void resumeScanning() {
        // Decode callbacks use this, so scanning stays stopped while a reminder dialog is up;
        // dismissing the dialog restarts it.
        if (scanDialog != null && scanDialog.isShowing()){
            return;
        }
        resumeScanAnalysis();
    }

    private void setProcessingState(boolean processed) {
        processingCode = processed;
        updateProcessingIndicator();
    }

    private void setSubmittingState(boolean submit) {
        submitting = submit;
        refreshSubmitButton();
    }

    private void updateProcessingIndicator() {
        // Blocked means a pending check or a visible dialog; the speed tracker uses it to exclude
        // that time.
        boolean visible = processingCode || (scanDialog != null && scanDialog.isShowing());
        scanSpeedUtil.setIdentifyBlocked(visible);
    }

    private void updateScanInfoClickable() {
        // The count card opens the preview only in continuous mode with a preview address.
        // Otherwise both click targets are cleared and the arrow is made invisible.
        if (!TextUtils.isEmpty(scanResultsPreviewUrl) && continueScanMode) {
            if (countRightArrow != null && countRightArrow.getVisibility() != View.VISIBLE) {
                countRightArrow.setVisibility(View.VISIBLE);
            }
            View.OnClickListener openPreview = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebPreview();
                }
            };
            if (countLayout != null) {
                countLayout.setClickable(true);
                countLayout.setOnClickListener(openPreview);
            }
            if (scanInfoContent != null) {
                scanInfoContent.setClickable(true);
                scanInfoContent.setOnClickListener(openPreview);
            }
        } else {
            if (countRightArrow != null && countRightArrow.getVisibility() != View.INVISIBLE) {
                countRightArrow.setVisibility(View.INVISIBLE);
            }
            if (countLayout != null) {
                countLayout.setClickable(false);
                countLayout.setOnClickListener(null);
            }
            if (scanInfoContent != null) {
                scanInfoContent.setClickable(false);
                scanInfoContent.setOnClickListener(null);
            }
        }
    }

    private void openWebPreview() {
        Uri uri = null;
        try {
            // A parse failure is logged and the page still opens, with the default container mode.
            uri = Uri.parse(scanResultsPreviewUrl);
        } catch (Throwable e) {
            YZJLog.errorDefault(e.getMessage());
        }
        int containerMode = 0;
        if (uri != null) {
            String mobileMode = uri.getQueryParameter("mobileMode");
            // "drawer" and "drawerHalf" select container mode 2; every other value uses 0.
            if ("drawer".equals(mobileMode) || "drawerHalf".equals(mobileMode)) {
                containerMode = 2;
            }
        }

        WebParams.Builder builder = new WebParams.Builder()
                .setUrlParams(scanResultsPreviewUrl);
        builder
                .setContainerMode(containerMode);

        // Only the drawer mode releases the camera here; a page that covers the screen fully goes
        // through onPause like any other activity.
        if (containerMode == 2) {
            // 抽屉模式打开网页前暂停扫码
            pauseScanAnalysisForWeb();
        }
        LightAppUIHelper.openWeb(this, builder);
    }

    // ========== OCR 相关方法 ==========

    /**
     * 拍照识别
     */
    private void captureOcrPhoto() {
        if (ocrHelper == null || scanBoxRect == null) {
            YZJLog.warn("mtp-scan", "OCR功能未初始化");
            restoreOcrButton(true);
            return;
        }
        // A new capture ends any running drop and drops the previous pending match and crop.
        cancelDropAnimation();
        resetPendingScan();
        // Bridge mode closes after one result, so no crop is kept for the drop animation.
        dropBitmap = singleScanBridge ? null : captureScanFrame();
        // While set, both decode callbacks ignore their hits and just resume, so a barcode cannot
        // race the OCR result.
        ocrProcessing = true;
        setOcrPendingText();
        scanSpeedUtil.startBranch("拍照识别");
        scanSpeedUtil.recordBranch("拍照识别",true);
        // The scan box and real screen size let the helper crop the photo to the framed area.
        ocrHelper.takePictureAndRecognize(
                scanBoxRect,
                screenWidth,
                screenHeight,
                new OCRResultCallback() {
                    @Override
                    public void onError(final String error) {
                            YZJLog.error("mtp-scan", "OCR识别失败: " + error);
                            scanSpeedUtil.abandonBranch("拍照识别");
                            resetPendingScan();
                            ocrProcessing = false;
                            restoreOcrButton(true);
                            ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, error);
                            clearOcrText();
                            resumeScanAfterOcr();
                    }

                    @Override
                    public void onSuccess(final String ocrResult) {
                            YZJLog.debug("mtp-scan", "OCR识别成功: " + ocrResult);
                            // An empty result is discarded without a toast, and the camera loop
                            // resumes.
                            if (ocrResult == null || ocrResult.trim().isEmpty()) {
                                YZJLog.warn("mtp-scan", "OCR识别结果无效: " + ocrResult);
                                scanSpeedUtil.abandonBranch("拍照识别");
                                resetPendingScan();
                                ocrProcessing = false;
                                restoreOcrButton(true);
                                resumeScanAnalysis();
                                return;
                            }
                            final String codeNumber = ocrResult.trim();
                        lastScanCode = codeNumber;
                        final String valueOf = TextUtils.isEmpty(scanTypeCodeClass) ? "" : scanTypeCodeClass;
                                // The button is restored and then hidden; hideOcrButton keeps it
                                // visible when the timeout is 0.
                                animateOcrButton(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        hideOcrButton();
                                    }
                                });
                            ocrProcessing = false;
                            // Bridge mode reports OCR text as a linear code through the task
                            // manager; the normal mode adds it to the scan flow.
                            if(singleScanBridge){
                                reportRecognizedCode(codeNumber,QRCodeFormat.CODE_128,valueOf,codeNumber,"OCR","拍照识别");
                            } else {
                                // 识别成功后上报
                                scanSpeedUtil.reportBranch(bridgeName, "OCR", "拍照识别", codeNumber, valueOf, scanAppName, appId);
                                // Only text that passes sanitizing becomes the pending match;
                                // handleScannedCode sanitizes the raw text again and rejects it if
                                // invalid.
                                String filterCode = ScanCodeTextRules.sanitizeCode(codeNumber, codeValidateMode);
                                if (filterCode != null) {
                                    setPendingCode(filterCode);
                                }
                                handleScannedCode(codeNumber, true);
                                resumeScanAnalysis();
                            }
                    }
                }
        );
    }

    private void playResultDrop() {
        if (scanResultDropView == null) {
            YZJLog.warn("mtp-scan", "[drop] skip: dropView null");
            return;
        }
        if (dropAnimating) {
            YZJLog.warn("mtp-scan", "[drop] skip: already running");
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Takes ownership of the OCR crop; without one it captures the live preview now.
        Bitmap sourceBitmap = dropBitmap;
        dropBitmap = null;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            sourceBitmap = captureScanFrame();
        }
        if (sourceBitmap == null) {
            YZJLog.warn("mtp-scan", "[drop] skip: bitmap null");
            return;
        }
        // With animations turned off system-wide the bitmap is recycled and no drop runs.
        if (isAnimationDisabled()) {
            YZJLog.warn("mtp-scan", "[drop] skip: durationScale=0");
            sourceBitmap.recycle();
            return;
        }
        Rect sourceFrame = scanBoxRect;
        if (sourceFrame == null || sourceFrame.width() <= 0 || sourceFrame.height() <= 0) {
            YZJLog.warn("mtp-scan", "[drop] skip: frame invalid " + sourceFrame);
            sourceBitmap.recycle();
            return;
        }
        dropAnimating = true;
        // This sequence number lets onDropFinished discard the end of a drop that was cancelled or
        // replaced.
        final long seq = ++dropSequence;
        // The card starts with the crop at the scan box, with 12 dp corners.
        scanResultDropView.show(sourceBitmap, sourceFrame, 12f * density);
        float startX = sourceFrame.exactCenterX();
        float startY = sourceFrame.exactCenterY();
        final float size64 = 64f * density;
        float size20 = 20f * density;
        final PathInterpolator easeCurve = new PathInterpolator(0.30f, 0.0f, 0.20f, 1.0f);
        final PathInterpolator decelCurve = new PathInterpolator(0.33f, 1.0f, 0.68f, 1.0f);
        final PathInterpolator linearFade = new PathInterpolator(0.25f, 0.25f, 0.75f, 0.75f);
        animateScanFrame(linearFade);
        // Phase one, 200 ms: the card shrinks to a 64 dp square. Phase two, 200 ms: its centre
        // moves 120 dp left and 430 dp down while it shrinks to 20 dp and fades out. At density 3
        // that is a 192 px square travelling 360 px left and 1290 px down to 60 px.
        ObjectAnimator pillW = ObjectAnimator.ofFloat(scanResultDropView, "cardWidth", size64);
        ObjectAnimator pillH = ObjectAnimator.ofFloat(scanResultDropView, "cardHeight", size64);
        pillW.setInterpolator(easeCurve);
        pillH.setInterpolator(easeCurve);
        final AnimatorSet shrinkAnim = new AnimatorSet();
        shrinkAnim.playTogether(pillW, pillH);
        shrinkAnim.setDuration(200);
        // The shrink snaps to the exact end size and caches the rectangle the second phase starts
        // from.
        shrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanResultDropView.setCardWidth(size64);
                scanResultDropView.setCardHeight(size64);
                scanResultDropView.cacheSourceRect();
            }
        });
        float orbitEndX = startX - 120f * density;
        float orbitEndY = startY + 430f * density;
        ObjectAnimator orbitX = ObjectAnimator.ofFloat(scanResultDropView, "centerX", orbitEndX);
        ObjectAnimator orbitY = ObjectAnimator.ofFloat(scanResultDropView, "centerY", orbitEndY);
        ObjectAnimator pillSmallW = ObjectAnimator.ofFloat(scanResultDropView, "cardWidth", size20);
        ObjectAnimator pillSmallH = ObjectAnimator.ofFloat(scanResultDropView, "cardHeight", size20);
        ObjectAnimator pillAlpha = ObjectAnimator.ofFloat(scanResultDropView, "cardAlpha", 0f);
        orbitX.setInterpolator(decelCurve);
        orbitY.setInterpolator(linearFade);
        pillSmallW.setInterpolator(linearFade);
        pillSmallH.setInterpolator(linearFade);
        pillAlpha.setInterpolator(linearFade);
        AnimatorSet pullAnimSet = new AnimatorSet();
        pullAnimSet.playTogether(orbitX, orbitY, pillSmallW, pillSmallH, pillAlpha);
        pullAnimSet.setDuration(200);
        final AnimatorSet dropSet = new AnimatorSet();
        // Played one after another, so the move starts only after the shrink has completed.
        dropSet.playSequentially(shrinkAnim, pullAnimSet);
        dropSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A set that is no longer the current one does not hide views that belong to the
                // new drop.
                if (dropSet != dropAnimatorSet) {
                    return;
                }
                dropAnimatorSet = null;
                onDropFinished(seq);
            }
        });
        dropAnimatorSet = dropSet;
        dropSet.start();
        YZJLog.debug("mtp-scan", "[drop] start frame=" + sourceFrame + " bmp=" + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight() + " size64=" + size64 + " size20=" + size20);
    }

    private void animateScanFrame(PathInterpolator interpolator) {
        if (scanFramePlaceholder == null || scanBoxRect == null) {
            return;
        }
        // The placeholder is laid over the scan box in the parent RelativeLayout and faded in over
        // 150 ms while the card leaves.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanFramePlaceholder.getLayoutParams();
        params.width = scanBoxRect.width();
        params.height = scanBoxRect.height();
        params.leftMargin = scanBoxRect.left;
        params.topMargin = scanBoxRect.top;
        scanFramePlaceholder.setLayoutParams(params);
        scanFramePlaceholder.animate().cancel();
        scanFramePlaceholder.setAlpha(0f);
        scanFramePlaceholder.setVisibility(View.VISIBLE);
        scanFramePlaceholder.animate().alpha(1f).setDuration(150).setInterpolator(interpolator).start();
    }

    private Bitmap captureScanFrame() {
        if (cameraTextureView == null || scanBoxRect == null) {
            YZJLog.warn("mtp-scan", "[drop] capture skip: preview=" + (cameraTextureView != null) + " box=" + (scanBoxRect != null) + " api=" + Build.VERSION.SDK_INT);
            return null;
        }
        // A preview that has not been laid out yet gives no crop.
        int viewW = cameraTextureView.getWidth();
        int viewH = cameraTextureView.getHeight();
        if (viewW <= 0 || viewH <= 0) {
            YZJLog.warn("mtp-scan", "[drop] capture skip: viewSize=" + viewW + "x" + viewH);
            return null;
        }
        // getBitmap copies the current preview at view size; the copy is recycled in the finally
        // block after the crop.
        Bitmap previewBitmap = cameraTextureView.getBitmap();
        if (previewBitmap == null) {
            YZJLog.warn("mtp-scan", "[drop] capture skip: getBitmap null");
            return null;
        }
        // 扫码框是扫码视图内的坐标，需要换算成 TextureView 坐标再裁切
        int[] bgLoc = new int[2];
        int[] tvLoc = new int[2];
        View dropTarget = autoScannerView != null ? autoScannerView : rootView;
        dropTarget.getLocationOnScreen(bgLoc);
        cameraTextureView.getLocationOnScreen(tvLoc);
        // The box is in overlay coordinates; adding the overlay's on-screen position minus the
        // TextureView's converts it to preview coordinates. With a preview shifted to x = -135 and
        // the overlay at 0, offsetX is 135.
        int offsetX = bgLoc[0] - tvLoc[0];
        try {
            int offsetY = bgLoc[1] - tvLoc[1];
            return captureScanFrameBitmap(previewBitmap, scanBoxRect, viewW, viewH,
                    offsetX, offsetY);
        } finally {
            previewBitmap.recycle();
        }
    }

    private Bitmap captureScanFrameBitmap(Bitmap source, Rect scanRect,
            int viewWidth, int viewHeight, int offsetX, int offsetY) {
        try {
            // Clamps to the view bounds. For example, box 100..980 with offset 135 and width 1350
            // crops 235..1115; a box entirely outside the view returns null.
            int left = Math.max(0, scanRect.left + offsetX);
            int top = Math.max(0, scanRect.top + offsetY);
            int right = Math.min(viewWidth, scanRect.right + offsetX);
            int bottom = Math.min(viewHeight, scanRect.bottom + offsetY);
            int width = right - left;
            int height = bottom - top;
            if (width <= 0 || height <= 0) {
                return null;
            }
            YZJLog.debug("mtp-scan", "[drop] crop offset=" + offsetX + "," + offsetY + " rect=" + left + "," + top + "," + right + "," + bottom + " view=" + viewWidth + "x" + viewHeight);
            // createBitmap returns a new bitmap for the region, so recycling the source afterwards
            // does not affect the result.
            return Bitmap.createBitmap(source, left, top, width, height);
        } catch (Exception e) {
            YZJLog.warn("mtp-scan", "captureScanFrameBitmap failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 预览尺寸变化回调，缩放/居中 TextureView 以适配比例。
     */
    private void onPreviewSizeChanged(int width, int height) {
        // Ignored once the activity is finishing, since the callback is a static listener.
        if (cameraTextureView == null || isFinishing()) {
            return;
        }
        adjustPreviewSurface(cameraTextureView, width, height);
    }

    /**
     * 通过修改 FrameLayout.LayoutParams 的 width/height/margin
     * 来缩放和居中 TextureView，溢出部分用负 margin 裁切。
     */
    private void adjustPreviewSurface(TextureView cameraTextureView, final int width, final int height) {
        // Scales the preview like centre-crop: one side fills the screen and the other overflows,
        // with negative margins centring it. Frame sizes arrive as landscape, so width pairs with
        // the screen height.
        if (cameraTextureView == null || width <= 0 || height <= 0) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) cameraTextureView.getLayoutParams();
        // 每次进入都强制重置 margin
        flp.leftMargin = 0;
        // Old margins would shift the new layout.
        flp.topMargin = 0;
        flp.rightMargin = 0;
        flp.bottomMargin = 0;

        if (getSystemService(Context.WINDOW_SERVICE) != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point displaySize = new Point();
            // Uses the real display size, including system bars, to match the immersive
            // full-screen layout.
            display.getRealSize(displaySize);
            float screenW = displaySize.x;
            float screenH = displaySize.y;

            float screenRatio = screenW / (float) height;   // 预览帧为横向，宽高互换
            float heightRatio = screenH / (float) width;

            // For a 1080x2400 screen and a 1920x1080 frame, 1080/1080 = 1.0 is not above 2400/1920
            // = 1.25, so the width grows to 1080 * 1.25 = 1350 with left margin -135. A 2400x1080
            // frame on a 1080x1920 screen gives 1.0 over 0.8, so the height becomes 2400 with top
            // margin -240.
            if (screenRatio > heightRatio) {
                // 宽度撑满，高度溢出上下 → 负 topMargin 裁切上下
                int adjustedH = (int) (width * screenRatio);
                flp.width = -1; // MATCH_PARENT
                flp.height = adjustedH;

                sw = screenW;
                sh = adjustedH;

                // Half the overflow goes above the screen.
                int topMargin = (int) ((adjustedH - screenH) / -2f);
                leftM = 0;
                topM = topMargin;
                flp.topMargin = topMargin;
                YZJLog.debug("mtp-scan", "[adjustSurface] preview=" + width + "x" + height + " sw=" + sw + ", sh=" + sh + ", topM=" + topMargin);
            } else {
                // 高度撑满，宽度溢出左右 → 负 leftMargin 裁切左右
                int adjustedW = (int) (height * heightRatio);
                // sw, sh, leftM and topM are kept in static fields for overScanArea.
                flp.width = adjustedW;
                flp.height = -1; // MATCH_PARENT

                sw = adjustedW;
                sh = screenH;

                // Half the overflow goes to the left of the screen.
                int leftMargin = (int) ((sw - screenW) / -2f);
                leftM = leftMargin;
                topM = 0;
                flp.leftMargin = leftMargin;
                YZJLog.debug("mtp-scan", "[adjustSurface] preview=" + width + "x" + height + " sw=" + sw + ", sh=" + sh + ", leftM=" + leftMargin);
            }
        }
        // Requests layout after applying the new size and margins.
        cameraTextureView.setLayoutParams(flp);
        cameraTextureView.requestLayout();
    }

    /**
     * 打开网页前停止扫码并释放相机，回到前台时恢复预览
     */
    private void pauseScanAnalysisForWeb() {
        if (commonHandler != null) {
            // Both the handler and the camera are released; onResume rebuilds them through
            // recoverCameraPreview once previewRecoverPending is set.
            commonHandler.release();
            commonHandler = null;
        }
        if (cameraOperation != null) {
            cameraOperation.release();
        }
        // Detaching the listener keeps surface callbacks from reopening the camera while the page
        // is open.
        if (cameraTextureView != null) {
            cameraTextureView.setSurfaceTextureListener(null);
        }
        cameraReady = false;
        previewRecoverPending = true;
    }

    private void recoverCameraPreview() {
        if (isFinishing() || cameraTextureView == null || surfaceTextureListener == null) {
            return;
        }

        // The listener is attached again first, so a surface recreated in the background starts
        // the camera through its own callback.
        cameraTextureView.setSurfaceTextureListener(surfaceTextureListener);
        try {
            // Kept surface: start directly, with cameraReady guarding against a parallel start.
            if (cameraTextureView.isAvailable() && surfaceTexture != null && !cameraReady) {
                cameraReady = true;
                startCamera();
            }
        } catch (Throwable e) {
            YZJLog.error("HuaWeiSdkMultiScan", "recoverCameraPreviewAfterWebClosed: " + e.getMessage());
        }
    }

    private void initStaticResources() {
        // Only an unfolded foldable counts as a fold screen; the scan box and overlay layout use
        // that flag.
        foldDevice = FoldUIConfigUtils.isFoldDevice(this);
        foldScreen = foldDevice && FoldUIConfigUtils.isNotFolded(this);
    }

    /**
     * 创建华为扫码的 CommonHandler（相机打开后调用）
     */
    private void createCommonHandler() {
        if (commonHandler != null) {
            return;
        }
        // Huawei path: it receives the interval, mode, scan box and speed tracker; frames reach
        // onHmsScanResults.
        commonHandler = new CommonHandler(this, cameraOperation, MULTIPROCESSOR_CAMERA_ASYN_CODE,
                scanTypeCodeClass, scanIntervalMs,
                this::onHmsScanResults, scanMode, scanBoxRect, scanSpeedUtil);
    }

    /**
     * 腾讯扫码 Handler 初始化（必须在相机已打开后调用）
     */
    private void startTencentHandler(long initialDelayMs) {
        if (commonHandler != null) {
            return;
        }
        // Tencent path: same inputs plus the initial delay from onCameraOpened; frames reach
        // onTencentScanResults.
        commonHandler = new CommonHandler(this, cameraOperation, MULTIPROCESSOR_CAMERA_ASYN_CODE,
                scanTypeCodeClass, scanIntervalMs, this::onTencentScanResults, scanBoxRect, scanMode, scanSpeedUtil, initialDelayMs);
    }

    /**
     * 相机打开后按识别 SDK 创建 CommonHandler
     */
    private void startCommonHandler(long initialDelayMs) {
        if (commonHandler != null) {
            return;
        }
        // Returns early if a handler exists, so the hint is only scheduled for a new handler.
        scheduleOcrHint();
        // A global application flag chooses the decoder, and the same flag decides which library
        // name goes into reports.
        if (MelvenixApplication.isSupportTencentScan) {
            startTencentHandler(initialDelayMs);
        } else {
            createCommonHandler();
        }
    }

    private boolean hasActiveHandler() {
        // True only with a live handler whose QBar stream is on; it is forwarded as-is to the
        // Tencent speed report.
        return commonHandler != null && commonHandler.isQBarStreamEnabled();
    }

    /**
     * 启动相机扫码（Surface 已就绪后由回调触发）
     */
    private void startCamera() {
        // Callers set cameraReady first, so this check only guards direct calls.
        if (!cameraReady) return;
        YZJLog.debug("mtp-scan", "[initCamera] isSupportTencentScan=" + MelvenixApplication.isSupportTencentScan + " 相机=微距头则CameraX否则Camera1 识别SDK=" + (MelvenixApplication.isSupportTencentScan ? "腾讯" : "华为"));
        openCameraOperation();
    }

    private void initGlowEffect() {
        FrameLayout glowHost = findViewById(R.id.scan_capture_glow_host);
        if (glowHost == null) {
            glowEffect = null;
            return;
        }
        // Clearing the host keeps a second initialisation from stacking glow overlays.
        glowHost.removeAllViews();
        final ScanCaptureGlowEffect holder;
        // API 31 and up use the alternate overlay; the rest use the other view. Both are driven
        // through the same ScanCaptureGlowEffect methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ScanCaptureGlowViewHw overlayView = new ScanCaptureGlowViewHw(this);
            glowHost.addView(overlayView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder = overlayView;
        } else {
            ScanCaptureGlowView overlayView = new ScanCaptureGlowView(this);
            glowHost.addView(overlayView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder = overlayView;
        }
        glowEffect = holder;
    }

    private void initOcrHint() {
        ocrHintLayout = findViewById(R.id.ll_scan_hint_tip);
        TextView hintText = (TextView) findViewById(R.id.tv_scan_hint_tip);
        if (hintText != null) {
            hintText.setText(FlutterMultiLangModel.getFormattedText("scan_photo_ocr_info", null));
        }
        View closeView = findViewById(R.id.iv_scan_hint_tip_close);
        if (closeView != null) {
            // Close marks the hint as dismissed for the rest of this screen.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOcrHint(true);
                }
            });
        }
    }

    private void showOcrButton() {
        showOcrButtonAndHint(false);
    }

    private void scheduleOcrHint() {
        // Needs OCR on, no earlier post, no close by the user, and a visible button.
        if (!ocrEnabled || ocrHintScheduled || ocrHintDismissed) {
            return;
        }
        if (ocrPhotoButton == null || ocrPhotoButton.getVisibility() != View.VISIBLE) {
            return;
        }
        ocrHintScheduled = true;
        mainHandler.removeCallbacks(ocrHintRunnable);
        // Any earlier post is removed first, so at most one is queued.
        mainHandler.postDelayed(ocrHintRunnable, 2000);
    }

    private void cancelOcrHint() {
        mainHandler.removeCallbacks(ocrHintRunnable);
    }

    private void maybeShowOcrHint() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (ocrHintDismissed) {
            return;
        }
        if (!ocrEnabled) {
            return;
        }
        if (ocrPhotoButton == null || ocrPhotoButton.getVisibility() != View.VISIBLE) {
            return;
        }
        // Once any code has been scanned the hint no longer helps, so it is not shown.
        if (hasScanResult()) {
            return;
        }
        if (ocrHintLayout != null) {
            ocrHintLayout.setVisibility(View.VISIBLE);
        }
        ocrHintPending = true;
        refreshOcrHint();
    }

    private boolean hasScanResult() {
        if (!TextUtils.isEmpty(lastScanCode)) {
            return true;
        }
        return scanCodeSet != null && !scanCodeSet.isEmpty();
    }

    private void showOcrButtonAndHint(final boolean afterRestore) {
        final ImageView btn = ocrPhotoButton;
        final AutoScannerView ctrl = autoScannerView;
        // Runs on the UI thread because the OCR timeout callback may not be on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btn != null) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setEnabled(true);
                    btn.setAlpha(1f);
                    resetOcrButton();
                    YZJLog.debug("mtp-scan", "显示OCR拍照识别按钮");
                    scheduleOcrHint();
                }
                if (ctrl != null) {
                    refreshOcrHint();
                }
            }
        });
    }

    /**
     * 扫到码后隐藏 OCR 按钮（超时为0时保持显示）
     */
    private void hideOcrButton() {
        // Timeout 0 keeps the button visible; only the hint-related overlay text is cleared.
        if (ocrEnabled && ocrTimeoutMs == 0L) {
            YZJLog.debug("mtp-scan", "OCR已启用且超时时间为0，不隐藏OCR按钮");
            ocrHintPending = true;
            refreshOcrHint();
            return;
        }
        final ImageView btn = ocrPhotoButton;
        final AutoScannerView ctrl = autoScannerView;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                    YZJLog.debug("mtp-scan", "隐藏OCR拍照识别按钮");
                }
                if (ctrl != null) {
                    ctrl.setOcrText(null);
                }
            }
        });
    }

    private void dismissOcrHint(boolean close) {
        cancelOcrHint();
        // Only a user close sets the permanent flag; internal dismissals just hide the hint.
        if (close) {
            ocrHintDismissed = true;
        }
        ocrHintPending = true;
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                refreshOcrHint();
                if (ocrHintLayout != null) {
                    ocrHintLayout.setVisibility(View.GONE);
                }
            }
        };
        // Runs inline on the main thread and is posted otherwise, so the views are always touched
        // on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateRunnable.run();
        } else {
            runOnUiThread(updateRunnable);
        }
    }

    private boolean isAnimationDisabled() {
        // Reads the global animator duration scale, defaulting to 1 when it is unset; 0 means
        // animations are off.
        float scale = Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale <= 0f;
    }

    private void onDropFinished(long seq) {
        // A stale sequence means the drop was cancelled or replaced; the newer flow owns the
        // views.
        if (seq != dropSequence) {
            return;
        }
        hideDropViews(true);
    }

    private void cancelDropAnimation() {
        // Cancelling before the bump means a cancelled drop still hides its views, and a later
        // finish with the old number is ignored.
        if (dropAnimatorSet != null) {
            dropAnimatorSet.cancel();
            dropAnimatorSet = null;
        }
        dropSequence++;
        hideDropViews(false);
    }

    private void recycleDropBitmap() {
        if (dropBitmap != null && !dropBitmap.isRecycled()) {
            dropBitmap.recycle();
        }
        dropBitmap = null;
    }

    private void hideDropViews(boolean fadeOut) {
        // Runs only once per drop; later calls return early.
        if (!dropAnimating) {
            return;
        }
        dropAnimating = false;
        if (scanResultDropView != null) {
            scanResultDropView.animate().cancel();
            scanResultDropView.release();
        }
        if (scanFramePlaceholder != null) {
            scanFramePlaceholder.animate().cancel();
            // A fade is used only when the placeholder is still visible; otherwise it is hidden at
            // once.
            if (!fadeOut || scanFramePlaceholder.getAlpha() <= 0f) {
                scanFramePlaceholder.setAlpha(0f);
                scanFramePlaceholder.setVisibility(View.GONE);
            } else {
                final View placeholder = scanFramePlaceholder;
                scanFramePlaceholder.animate().alpha(0f).setDuration(200).setInterpolator(new PathInterpolator(0.25f, 0.25f, 0.75f, 0.75f)).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        placeholder.setVisibility(View.GONE);
                    }
                }).start();
            }
        }
    }

    private String buildScannedCountText(int count) {
        // The localized text receives the count as the "number" parameter; for 3 codes that is a
        // single pair of "number" and "3".
        List<List<String>> params = new ArrayList<>();
        ArrayList<String> param = new ArrayList<>(Arrays.asList("number", String.valueOf(count)));
        params.add(param);
        return FlutterMultiLangModel.getFormattedText("scanned_number", params);
    }

    private void applyScanTipBarcode() {
        autoScannerView.setParams(scanMode, FlutterMultiLangModel.getFormattedText("scan_tip_barcode", null));
    }

    private void applyScanTipQrcode() {
        String tip = FlutterMultiLangModel.getFormattedText("scan_tip_qrcode", null);
        autoScannerView.setParams(scanMode, TextUtils.isEmpty(tip) ? FlutterMultiLangModel.getFormattedText("scan_tip_qrcode", null) : tip);
    }

    private void resetScanInfoCard() {
        if (scanInfoSubText == null) {
            return;
        }
        cancelHighlight();
        // Bumping the token stops any slide-in still in flight from writing text over the hint.
        scanInfoToken++;
        pendingScanText = null;
        resetPendingScan();
        scanInfoSubText.animate().cancel();
        // Removes the pending fallback as well, so it cannot write older text afterwards.
        scanInfoSubText.removeCallbacks(scanInfoHideRunnable);
        scanInfoSubText.setTranslationY(0f);
        scanInfoSubText.setAlpha(1f);
        scanInfoSubText.setText(FlutterMultiLangModel.getFormattedText("scan_info_card_hint", null));
        if (highlightView != null) {
            highlightView.setAlpha(0f);
            highlightView.setVisibility(View.GONE);
        }
    }

    private void showScanSuccess(String text, boolean delayHighlight) {
        if (scanSuccessUtil != null) {
            scanSuccessUtil.playSoundAndVibrate();
        }
        // Success styling delays both the card swap and the highlight by 200 ms; plain feedback
        // swaps the card at once.
        showScanInfoCard(FlutterMultiLangModel.getFormattedText("ext_add_successfully", null) + " " + text, delayHighlight ? 200 : 0);
        showScanInfoHighlight(delayHighlight);
    }

    private CharSequence buildSuccessText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String prefix = FlutterMultiLangModel.getFormattedText("ext_add_successfully", null);
        // Text without the success prefix is returned unstyled; otherwise the prefix and the rest
        // get two different shades of black.
        if (TextUtils.isEmpty(prefix) || !text.startsWith(prefix)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int prefixLength = prefix.length();
        span.setSpan(new ForegroundColorSpan(0xE6000000), 0, prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (prefixLength < text.length()) {
            span.setSpan(new ForegroundColorSpan(0x8A000000), prefixLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void flushPendingScanText() {
        if (scanInfoSubText != null && !TextUtils.isEmpty(pendingScanText)) {
            // Clears the pending text before writing it, so the fallback and the slide-in write it
            // only once.
            String text = pendingScanText;
            pendingScanText = null;
            scanInfoSubText.setText(buildSuccessText(text));
        }
    }

    private void showScanSuccessInfo(final String text, final boolean success) {
        // Posts itself to the UI thread when called from elsewhere.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScanSuccessInfo(text, success);
                }
            });
            return;
        }
        // With codes and a text the success card shows; with no codes the hint card returns; with
        // codes but no text, as after a failed check, the card is left as it is.
        int size = scanCodeSet == null ? 0 : scanCodeSet.size();
        if (size > 0 && !TextUtils.isEmpty(text)) {
            showScanSuccess(text, success);
        } else if (size <= 0) {
            resetScanInfoCard();
        }
    }

    private void showScanInfoCard(String text, long delayMs) {
        if (scanInfoSubText == null) {
            return;
        }
        // The label slides by its own height; animateScanInfoIn starts from that offset below.
        final float translateY = getScanInfoHeight();
        final int token = ++scanInfoToken;
        pendingScanText = text;
        scanInfoSubText.removeCallbacks(scanInfoHideRunnable);
        // With animations off the text is written straight away and the token still advances.
        if (isAnimationDisabled()) {
            flushPendingScanText();
            return;
        }
        final PathInterpolator curve = new PathInterpolator(0.33f, 1.0f, 0.68f, 1.0f);
        scanInfoSubText.animate().cancel();
        // With a 200 ms delay the slide-out ends near 400 ms and the slide-in then runs for
        // another 200 ms; the fallback posted below fires at 500 ms.
        scanInfoSubText.animate().translationY(-translateY).alpha(0f).setStartDelay(delayMs).setDuration(200).setInterpolator(curve).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateScanInfoIn(token, translateY, curve);
            }
        }).start();
        scanInfoSubText.postDelayed(scanInfoHideRunnable, delayMs + 300);
    }

    private void animateScanInfoIn(int token, float translateY, PathInterpolator curve) {
        // A newer card or reset makes this slide-in stale.
        if (token != scanInfoToken || scanInfoSubText == null) {
            return;
        }
        scanInfoSubText.removeCallbacks(scanInfoHideRunnable);
        flushPendingScanText();
        // The new text starts one height below and fades up into place.
        scanInfoSubText.setTranslationY(translateY);
        scanInfoSubText.setAlpha(0f);
        scanInfoSubText.animate().translationY(0f).alpha(1f).setDuration(200).setInterpolator(curve).setListener(null).start();
    }

    private float getScanInfoHeight() {
        float height = scanInfoSubText.getHeight();
        // Before layout the height is 0, so a 16 dp slide is used instead; at density 3 that is 48
        // px.
        if (height <= 0f) {
            height = 16f * getResources().getDisplayMetrics().density;
        }
        return height;
    }

    private void showScanInfoHighlight(boolean delayHighlight) {
        if (highlightView == null) {
            return;
        }
        cancelHighlight();
        // The delayed start lines up with the delayed card swap in showScanSuccess.
        if (delayHighlight) {
            highlightRunnable = new Runnable() {
                @Override
                public void run() {
                    highlightRunnable = null;
                    showHighlightAnimation();
                }
            };
            highlightView.postDelayed(highlightRunnable, 200);
        } else {
            showHighlightAnimation();
        }
    }

    private void showHighlightAnimation() {
        if (highlightView == null) {
            return;
        }
        cancelHighlight();
        final PathInterpolator fadeCurve = new PathInterpolator(0.25f, 0.25f, 0.75f, 0.75f);
        highlightView.setVisibility(View.VISIBLE);
        highlightView.setAlpha(0f);
        // Timing: 230 ms fade in, 100 ms hold, 300 ms fade out, then the view is hidden.
        highlightView.animate().alpha(1f).setDuration(230).setStartDelay(0).setInterpolator(fadeCurve).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (highlightView == null) {
                    return;
                }
                highlightEndRunnable = new Runnable() {
                    @Override
                    public void run() {
                        highlightEndRunnable = null;
                        if (highlightView == null) {
                            return;
                        }
                        highlightView.animate().alpha(0f).setStartDelay(0).setDuration(300).setInterpolator(fadeCurve).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (highlightView != null) {
                                    highlightView.setAlpha(0f);
                                    highlightView.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                    }
                };
                highlightView.postDelayed(highlightEndRunnable, 100);
            }
        }).start();
    }

    private void cancelHighlight() {
        if (highlightView == null) {
            return;
        }
        // Stops the current fade and removes both delayed steps, so a restarted highlight does not
        // fade out early.
        highlightView.animate().cancel();
        if (highlightRunnable != null) {
            highlightView.removeCallbacks(highlightRunnable);
            highlightRunnable = null;
        }
        if (highlightEndRunnable != null) {
            highlightView.removeCallbacks(highlightEndRunnable);
            highlightEndRunnable = null;
        }
    }

    private void resetPendingScan() {
        pendingCodeMode = false;
        pendingCode = null;
        recycleDropBitmap();
    }

    private void setPendingCode(String code) {
        pendingCodeMode = true;
        pendingCode = code;
    }

    private boolean isPendingCodeMatch(String code) {
        // Requires pending mode and an exact, case-sensitive match.
        return pendingCodeMode && code != null && code.equals(pendingCode);
    }

    private void onScanCodeAccepted(String code,boolean cleanCode) {
        // The pending match is used once, whatever the result; a crop belonging to another code is
        // recycled instead of animated.
        if (pendingCodeMode) {
            boolean matched = isPendingCodeMatch(code);
            pendingCodeMode = false;
            pendingCode = null;
            if (!matched) {
                YZJLog.debug("mtp-scan", "[drop] pending belongs to another code, discard");
                recycleDropBitmap();
                return;
            }
        } else if (!cleanCode) {
            // Typed codes that were not pending get no drop.
            return;
        }
        // Posted to the UI thread since the drop touches views and animators.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playResultDrop();
            }
        });
    }

    private void showScanSuccessFeedback(final String countText, final String code, final boolean pendingMatch) {
        // Updates the count, button and card together on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (totalCountView != null && !TextUtils.isEmpty(countText)) {
                    totalCountView.setText(countText);
                }
                refreshSubmitButton();
                showScanSuccessInfo(code, pendingMatch);
            }
        });
    }

    private void showDuplicateFeedback(boolean showToast) {
        // Error sound for duplicates and invalid codes; only duplicates also show the toast.
        if (scanSuccessUtil != null) {
            scanSuccessUtil.playSoundOnly();
        }
        if (showToast) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("scan_code_already_added", null));
        }
    }

    private void refreshSubmitButton() {
        if (submitButton == null) {
            return;
        }
        // Posted to the UI thread because decode callbacks may call it off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (submitting) {
                    submitButton.setEnabled(false);
                    submitButton.setText(FlutterMultiLangModel.getFormattedText("scan_btn_submitting", null));
                    submitButton.setTextColor(0xB3FFFFFF);
                    return;
                }
                submitButton.setText(FlutterMultiLangModel.getFormattedText("submit", null));
                int count = 0;
                if (scanCodeSet != null) {
                    count = scanCodeSet.size();
                }
                // The button needs at least one accepted code; queued codes do not enable it.
                if (count == 0) {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(0xB3FFFFFF);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(0xFFFFFFFF);
                }
            }
        });
    }

    /**
     * 点击提交：非连续扫码直接返回结果，连续扫码回调数据后关闭页面
     */
    private void submitScanResults() {
        if (!continueScanMode && totalScanCount == 0) {
            // Plain mode returns all codes through setResult and closes; with no codes the tap
            // does nothing.
            try {
                if (scanCodeSet != null && scanCodeSet.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("data", new JSONArray(scanCodeSet));
                    Intent intent = new Intent();
                    intent.putExtra(SET_RESULT_INTENT_KEY, jsonObject.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (JSONException e) {
            }
        } else if (totalScanCount > 0) {
            // A target count finishes early with whatever has been collected.
            autoFinishByScanCount();
        } else {
            // Without a target count, sends type 0 with every accepted code, then closes the screen.
            callBackScanCodeData(SCAN_CODE_REPORT_TYPE_ZERO);
            // The callback is cleared after the final report so nothing is sent after the screen
            // closes.
            ScanCodeCallBackImplUtil.clearCallBack();
            finish();
        }
    }

    /**
     * 连续扫码时把扫码数据回调给调用方；否则在扫满设定次数时自动结束
     */
    private void callBackScanCodeData(int reportType) {
        // Only continuous mode reports through the callback; other modes only check for the target
        // count.
        if (continueScanMode) {
            try {
                if (scanCodeSet != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Type 0 sends every accepted code; 1000 and 3000 send the queue; any other
                    // type sends an object without a data key.
                    if (reportType == SCAN_CODE_REPORT_TYPE_ZERO) {
                        jsonObject.putOpt("data", new JSONArray(scanCodeSet));
                    } else if ((reportType == SCAN_CODE_REPORT_TYPE_ONE_THOUSAND || reportType == SCAN_CODE_REPORT_TYPE_THREE_THOUSAND) && tempScanCodeList != null) {
                        jsonObject.putOpt("data", new JSONArray(tempScanCodeList));
                    }
                    // Except on back navigation, each send starts timing, hides the status line
                    // and blocks scanning until the check result event arrives.
                    if (reportType != SCAN_CODE_REPORT_TYPE_THREE_THOUSAND) {
                        markScanStart();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (scanCheckStatusView != null) {
                                    scanCheckStatusView.setVisibility(View.GONE);
                                }
                                setSubmittingState(true);
                                setProcessingState(true);
                            }
                        });
                    }
                    YZJLog.infoWithTag("mtp-scan", "callBackScanCodeData last:" + lastScanCode + " data:" + jsonObject.toString());
                    // Sent on the calling thread right away; the UI state change above is posted
                    // and may happen a little later.
                    ScanCodeCallBackImplUtil.notifyCallBack(jsonObject.toString(), reportType);
                }
            } catch (JSONException e) {
                YZJLog.errorWithThrowable("mtp-scan", "JSONException in callBackScanCodeData", e);
            }
        } else if (totalScanCount > 0 && scanCodeSet != null && totalScanCount == scanCodeSet.size()) {
            // Non-continuous mode with a target: the batch that reaches the count finishes the
            // screen.
            autoFinishByScanCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: extras, fold state, views, system UI, camera and OCR, then the EventBus
        // registration for check results.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        DataBindingUtil.setContentView(this, R.layout.act_huawei_sdk_scan_layout);
        rootView = findViewById(R.id.rl_root);
        readIntentExtras();
        // Cleared again in onDestroy, so the flag covers this screen's lifetime.
        QrCodeScanResultManager.enabled = true;
        initStaticResources();
        initView();
        hideBottomUIMenu();
        initCameraAndOcr();
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        // Each extra has a default, so a bare intent opens a barcode scan with a 500 ms interval,
        // OCR off and album allowed.
        visibleTag = getIntent().getBooleanExtra("tag_visible", true);
         codeValidateMode = getIntent().getStringExtra("intent_code_validate_mode");
        if (TextUtils.isEmpty(codeValidateMode)) {
            codeValidateMode = "alphanumeric";
        }

        // A target of 0 means no target count.
        totalScanCount = getIntent().getIntExtra(SET_CONTINUE_SCAN_COUNT_KEY, 0);
        scanMode = getIntent().getIntExtra(INTENT_SCAN_MODE_KEY, 0);
        continueScanMode = getIntent().getBooleanExtra(SET_CONTINUE_SCAN_KEY, false);
        singleScanBridge = getIntent().getBooleanExtra(INTENT_IS_SINGLE_SCAN_BRIDGE_KEY, false);
        scanResultsPreviewUrl = getIntent().getStringExtra(SCAN_RESULTS_PREVIEW_URL_KEY);
        scanTypeCodeClass = getIntent().getStringExtra(SCAN_TYPE_CODE_CLASS_KEY);
        bridgeName = getIntent().getStringExtra("scan_bridge_name_key");
        if(TextUtils.isEmpty(bridgeName)){
            bridgeName = "";
        }
        scanAppName = getIntent().getStringExtra("scan_qing_app_name_key");
        if (scanAppName == null) {
            scanAppName = "";
        }
        appId = getIntent().getStringExtra("scan_app_id_key");
        if (appId == null) {
            appId = "";
        }
        fromType = getIntent().getStringExtra("intent_is_from_type_key");
        int scanInterval = getIntent().getIntExtra(INTENT_SCAN_INTERVAL_TIME_KEY, 500);
        statusBarHeight = ActivityIntentTools.getStatusBarHeight(this);
        // Accepts 500 through 4999 ms only; for example 300 or 5000 leave the 500 ms default.
        if (scanInterval >= 500 && scanInterval < 5000) {
            scanIntervalMs = scanInterval;
        }
        // The speed tracker offsets its timings by the same interval the handler waits.
        scanSpeedUtil.setReportOffset(scanIntervalMs);
        // OCR 配置读取（仅条形码模式）
        boolean ocrEnable = getIntent().getBooleanExtra("intent_ocr_enable_key", false);
        // OCR is honoured only in barcode mode, whatever the extra says.
        ocrEnabled = scanMode == MODE_BAR_CODE_SCAN && ocrEnable;
        ocrTimeoutMs = getIntent().getIntExtra("intent_ocr_timeout_key", 5000);
        showAlbum = getIntent().getBooleanExtra(INTENT_IS_SHOW_ALBUM, true);

    }

    private void onScanFrameLayout() {
        // Runs after the overlay has been laid out, so the box uses the overlay size instead of
        // the display size.
        computeScanBox(scanMode);
        autoScannerView.setScanFrame(scanBoxRect);
    }

    private void onCameraOpened() {
        // The status text is logged and checked for a macro-lens prefix, for diagnostics only.
        String status = cameraOperation.getStatusText();
        YZJLog.infoWithTag("mtp-scan", "[华为扫码相机] " + status);
        YZJLog.debug("mtp-scan", "[华为扫码相机-选路] " + status + " | 微距物理头=" + status.startsWith("MACRO_PHYSICAL"));
        // 设置对焦区域为扫码框位置
        if (scanBoxRect != null && screenWidth > 0 && screenHeight > 0) {
            // Focus goes to the scan box once the box and the screen size are known.
            cameraOperation.setFocusAreaToScanBox(scanBoxRect, screenWidth, screenHeight);
        }
        // 非 CameraX 路径需要手动通知一次预览尺寸
        if (!cameraOperation.isCameraXActive()) {
            // Only the non-CameraX path needs the manual notice to run adjustPreviewSurface.
            CameraOperation.notifyPreviewSizeChanged();
        }
        long waitMs = consumeStrongReminderWait();
        // No cooldown pending starts a fresh speed round; a pending cooldown stops the round.
        if (waitMs <= 0) {
            scanSpeedUtil.resetRound();
        } else {
            scanSpeedUtil.stopRound();
        }
        // 启动 CommonHandler：首次创建，后续仅恢复/补排程
        if (commonHandler == null) {
            // After each pause the handler is null, so this creates it again, and the pending
            // cooldown value is passed to the Tencent handler as its initialDelayMs argument.
            startCommonHandler(waitMs);
        } else if (waitMs > 0) {
            // A surviving handler receives the cooldown end and one frame request.
            commonHandler.suspendUntil(waitMs);
            commonHandler.scheduleFrame(1.0);
        }
        // Cleared only after the camera has opened again, so dialog dismissals in between do not
        // restart scanning.
        strongReminderIntervalStarted = false;
    }

    private void tryStartCamera() {
        if (isFinishing() || cameraReady) {
            return;
        }
        // Needs an available TextureView and a stored surface; otherwise the surface callback will
        // start the camera.
        if (cameraTextureView == null || !cameraTextureView.isAvailable() || surfaceTexture == null) {
            return;
        }
        cameraReady = true;
        startCamera();
    }

    private void onCameraOpenFailed() {
        ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("camera_open_fail_tip", null));
        // Camera failure is recorded as held for the speed report before the screen closes.
        scanSpeedUtil.markHeld(bridgeName, "华为", scanAppName, appId);
        finish();
    }

    private void setOcrPendingText() {
        if (autoScannerView != null) {
            autoScannerView.setOcrText(FlutterMultiLangModel.getFormattedText("scan_photo_identifying", null));
        }
    }

    private void refreshOcrHint() {
        if (autoScannerView == null) {
            return;
        }
        // Clears the overlay text only when it is the hint text or contains "长时间"; other texts,
        // such as "identifying", are left.
        String hintText = autoScannerView.getOcrText();
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        String hint = FlutterMultiLangModel.getFormattedText("scan_photo_ocr_info", null);
        if ((TextUtils.isEmpty(hint) || !hint.equals(hintText)) && !hintText.contains("长时间")) {
            return;
        }
        autoScannerView.setOcrText(null);
    }

    private void clearOcrText() {
        if (autoScannerView != null) {
            autoScannerView.setOcrText(null);
        }
    }

    /**
     * 缩放快捷方法
     */
    public float scaleX(float xValue) {
        // Multiplies by factors that overScanArea sets from the latest frame size.
        return xValue * widthScaleFactor;
    }

    public float scaleY(float yValue) {
        return yValue * heightScaleFactor;
    }

    /**
     * Uses real metrics for the screen size, then the overlay size once measured. The step is a
     * sixth of the width, or a twelfth when unfolded, using integer division: 1080 gives 180, or
     * 90.
     */
    private Rect computeScanBox(int scanMode) {
        // 全面屏必须 getRealMetrics 而非 getMetrics
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int previewW = dm.widthPixels;
        screenWidth = previewW;
        int previewH = dm.heightPixels;
        screenHeight = previewH;

        //扫码框 左右留出的步长
        scanBoxStep = previewW / (foldScreen ? 12 : 6);
        if (autoScannerView != null && autoScannerView.getWidth() > 0 && autoScannerView.getHeight() > 0) {
            previewW = autoScannerView.getWidth();
            previewH = autoScannerView.getHeight();
        }
        Rect newBox = AutoScannerView.computeFrame(scanMode, previewW, previewH, foldScreen, dm.density);
        // The existing Rect is updated in place, so it stays the same object that was passed to
        // CommonHandler and the overlay.
        if (scanBoxRect == null) {
            scanBoxRect = newBox;
        } else {
            scanBoxRect.set(newBox);
        }
        YZJLog.debug("mtp-scan", "[scanROI] mode=" + scanMode
                + " box=" + scanBoxRect
                + " boxSize=" + previewW + "x" + previewH
                + " screen=" + screenWidth + "x" + screenHeight
                + " density=" + dm.density
                + " barH_dp=80" + " inset_dp=16"
                + " marginL=" + scanBoxRect.left
                + " marginR=" + (previewW - scanBoxRect.right));
        return scanBoxRect;
    }

    /**
     * 判断码的边框是否超出扫码框：预览帧相对屏幕旋转 90 度，先把边框换算到屏幕坐标再比较
     */
    private boolean overScanArea(Rect borderRect, String code) {
        // QR mode only: rotates a frame-space border into screen space and checks it against the
        // scan box. Example: frame 1920x1080, sw 1350, sh 2400, leftM -135, topM 0 give factors
        // 1.25 and 1.25, so border (800, 400, 1100, 700) maps to left 1350 - 875 - 135 = 340,
        // right 715, top 1000, bottom 1375.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        YZJLog.debug("mtp-scan", "[overScanArea] bitmapW=" + CommonHandler.lastFrameWidth + ", bitmapH=" + CommonHandler.lastFrameHeight + ", sw=" + sw + ", sh=" + sh + ", rect=" + borderRect);
        int bitmapHeight = CommonHandler.lastFrameHeight;
        if (bitmapHeight > 0) {
            // The width factor pairs with the frame height because frames arrive rotated; the
            // factors stay unchanged when no frame size is known.
            widthScaleFactor = sw / bitmapHeight;
        }
        int bitmapWidth = CommonHandler.lastFrameWidth;
        if (bitmapWidth > 0) {
            heightScaleFactor = sh / bitmapWidth;
        }
        RectF mapped = new RectF();
        float x = borderRect.top;
        float t = x / (sw / 2f) * leftM;
        mapped.left = sw - scaleX(borderRect.bottom) + leftM;
        Log.d("mtp-scan", code + "x = " + x + ", t = " + t + " width = " + sw + ", left = " + mapped.left);
        Log.d("mtp-scan", code + "activity widthScaleFactor = " + widthScaleFactor + ", activity heightScaleFactor = " + heightScaleFactor);
        mapped.top = scaleY(borderRect.left) + topM;
        mapped.right = sw - scaleX(borderRect.top) + leftM;
        mapped.bottom = scaleY(borderRect.right) + topM;
        YZJLog.debug("mtp-scan", code + "result over scan area: top:" + mapped.top + ", bottom" + mapped.bottom + ", left:" + mapped.left + ", right :" + mapped.right);
        // Rebuilds the rectangle from its centre and half sizes; with integer halves this can move
        // an edge by one pixel.
        int width = (int) Math.abs(mapped.right - mapped.left);
        int centerX = (int) ((mapped.right - mapped.left) / 2f + mapped.left);
        int centerY = (int) ((mapped.bottom - mapped.top) / 2f + mapped.top);
        int halfWidth = width / 2;
        int left = centerX - halfWidth;
        int halfHeight = (int) (mapped.bottom - mapped.top) / 2;
        int top = centerY - halfHeight;
        int right = centerX + halfWidth;
        int bottom = centerY + halfHeight;
        new Rect(left, top, right, bottom);
        YZJLog.debug("mtp-scan", code + "红框 扫码二维码 over scan area: top:" + top + ", bottom" + bottom + ", left:" + left + ", right :" + right);
        YZJLog.debug("mtp-scan", code + "白框 ui边框 source scan area: top:" + scanBoxRect.top + ", bottom" + scanBoxRect.bottom + ", left:" + scanBoxRect.left + ", right :" + scanBoxRect.right);
        YZJLog.debug("mtp-scan", code + "left margin = " + leftM + ", top margin = " + topM);
        // The code counts as inside only if the whole mapped rectangle fits in the scan box.
        if (scanBoxRect != null && scanBoxRect.contains(left, top, right, bottom)) {
            YZJLog.debug("mtp-scan", code + "over scan area false 在框里面");
            return false;
        }
        YZJLog.debug("mtp-scan", code + "over scan area true 不在框里面");
        return true;
    }

    /**
     * 华为扫码结果处理
     */
    private void onHmsScanResults(List list) {
        // Huawei batch. While OCR runs, the whole batch is skipped. Each hit is then filtered by
        // the box in QR mode and either discarded (dialog or check pending), throttled or
        // accepted; one speed report and one resume close the pass.
        if (ocrProcessing) {
            resumeScanning();
            return;
        }
        if (list == null || list.isEmpty()) {
            YZJLog.debug("mtp-scan", "[华为扫码] 本次无有效结果 result=" + (list == null ? "null" : "size=" + list.size()));
            resumeScanning();
            return;
        }
        List<ScanSpeedCode> speedCodes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HmsScanBase hmsScan = (HmsScan) list.get(i);
            // Hits without text are skipped.
            if (hmsScan == null || TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                continue;
            }
            String code = hmsScan.getOriginalValue().trim();
            YZJLog.debug("mtp-scan", "[华为扫码] 识别到码: " + code + ", isProcessingCode:" + processingCode);
            // Only QR mode checks the box; barcode mode accepts any position in the frame.
            if (scanMode == MODE_QR_CODE_SCAN && scanBoxRect != null) {
                Rect borderRect = hmsScan.getBorderRect();
                YZJLog.debug("mtp-scan", "[华为扫码] 二维码模式框内校验 scanBoxRec=" + (scanBoxRect != null)
                        + ", borderRect=" + (borderRect != null)
                        + (borderRect != null ? " rect[l=" + borderRect.left + ",t=" + borderRect.top + ",r=" + borderRect.right + ",b=" + borderRect.bottom + "]" : ""));
                if (borderRect != null) {
                    boolean outside = overScanArea(borderRect, code);
                    YZJLog.debug("mtp-scan", "[华为扫码] overScanArea=" + outside + " (true=框外跳过, false=框内通过)");
                    if (outside) {
                        YZJLog.debug("mtp-scan", "[华为扫码] 该码在框外，已忽略: " + code);
                        continue;
                    }
                }
            }
            // Blocked: the hit is discarded and only the speed round is flushed.
            if ((scanDialog != null && scanDialog.isShowing()) || processingCode) {
                scanSpeedUtil.flushRound();
            } else if (!TextUtils.isEmpty(lastScanCode) && lastScanTimeMillis > 0 && System.currentTimeMillis() - lastScanTimeMillis < scanIntervalMs) {
                // Throttle: after an accepted code, any code within the interval is ignored. With
                // 500 ms and the last code at t = 1000, a hit at 1300 is dropped and one at 1600
                // is handled.
                if (tempScanCodeSet != null && tempScanCodeList != null) {
                    YZJLog.debug("mtp-scan", " 非首次扫码并且上次扫码距离现在小于：" + scanIntervalMs + "msstrLinkedHashSetTemp：" + tempScanCodeSet.size() + ",mTempStrArrayList：" + tempScanCodeList.size());
                }
                if (tempScanCodeSet != null && !tempScanCodeSet.isEmpty()) {
                    YZJLog.debug("mtp-scan", "strLinkedHashSetTemp 非首次扫码并且上次扫码距离现在小于3s");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSubmitButton();
                        }
                    });
                }
            } else {
                YZJLog.debug("mtp-scan", "[华为扫码] 框内通过，生效: " + code);
                int scanType = hmsScan.getScanType();
                // Matrix symbologies map to QR format and every other type maps to CODE_128.
                QRCodeFormat format = scanType != HmsScanBase.QRCODE_SCAN_TYPE
                        && scanType != HmsScanBase.DATAMATRIX_SCAN_TYPE
                        && scanType != HmsScanBase.PDF417_SCAN_TYPE
                        && scanType != HmsScanBase.AZTEC_SCAN_TYPE
                        ? QRCodeFormat.CODE_128 : QRCodeFormat.QR_CODE;
                String codeClass = HwScanCodeTypeUtil.Companion.formatScanType(hmsScan.getScanType());
                if (TextUtils.isEmpty(codeClass)) {
                    codeClass = null;
                }
                // An empty decoder class falls back to the intent's class, or null if that is
                // empty too.
                if (TextUtils.isEmpty(codeClass) && !TextUtils.isEmpty(scanTypeCodeClass)) {
                    codeClass = scanTypeCodeClass;
                }
                lastScanCode = code;
                // A camera hit ends the OCR timeout and hides the button, since OCR is no longer
                // needed.
                if (ocrEnabled && ocrHelper != null) {
                    ocrHelper.cancelTimeoutDetection();
                    hideOcrButton();
                }
                // In bridge mode the first valid code ends the pass without resumeScanning. The
                // task's onRescan callback restarts the loop, or nothing does on failure.
                if (singleScanBridge) {
                    reportRecognizedCode(code, format, codeClass, hmsScan.getOriginalValue(), "华为", "扫码识别");
                    return;
                }
                // Only accepted codes go into the batch speed report.
                speedCodes.add(new ScanSpeedCode(code, codeClass));
                handleScannedCode(code, true);
                // Set after handling, so the next hit in the same batch falls inside the throttle
                // window.
                lastScanTimeMillis = System.currentTimeMillis();
            }
        }
        scanSpeedUtil.sensorScanSpeedBatch(bridgeName, "华为", "扫码识别", speedCodes, scanAppName, appId);
        resumeScanning();
    }

    /**
     * 腾讯扫码结果处理
     */
    private void onTencentScanResults(List list) {
        // Tencent batch: same flow as the Huawei callback, with a type-name filter instead of the
        // box check and an explicit skip for blocked hits.
        if (ocrProcessing) {
            resumeScanning();
            return;
        }
        if (list == null || list.isEmpty()) {
            resumeScanning();
            return;
        }
        List<ScanSpeedCode> speedCodes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ScanResult result = (ScanResult) list.get(i);
            if (result == null || TextUtils.isEmpty(result.getData())) {
                continue;
            }
            String code = result.getData().trim();
            String typeName = result.getTypeName();
            YZJLog.debug("mtp-scan", "scan code equals: " + code + ",typeName: " + typeName + ",mScanCodeMode: " + scanMode + ",codeClass: " + scanTypeCodeClass + ",isProcessingCode:" + processingCode);
            // Barcode mode: with no class only linear types pass, "ALL" lets any known type pass,
            // and otherwise non-linear types pass while linear ones must appear in the class text.
            if (scanMode == MODE_BAR_CODE_SCAN) {
                String skipMessage = "typeName is empty or not bar code: " + typeName;
                boolean accepted;
                if (TextUtils.isEmpty(scanTypeCodeClass)) {
                    accepted = !typeName.isEmpty() && TencentScanCodeTypeUtil.Companion.getLinearTypes().contains(typeName);
                } else if ("ALL".equals(scanTypeCodeClass)) {
                    accepted = !typeName.isEmpty() && TencentScanCodeTypeUtil.Companion.getAllTypes().contains(typeName);
                } else {
                    // The class check is a substring test; for example, a class of "A,B" accepts
                    // the type name "B".
                    accepted = !TencentScanCodeTypeUtil.Companion.getLinearTypes().contains(typeName)
                            || (!typeName.isEmpty() && scanTypeCodeClass.contains(typeName));
                }
                if (!accepted) {
                    YZJLog.debug("mtp-scan", skipMessage);
                    scanSpeedUtil.flushRoundState();
                    continue;
                }
            } else if (typeName.isEmpty() || !TencentScanCodeTypeUtil.Companion.getMatrixTypes().contains(typeName)) {
                // QR mode accepts only matrix type names.
                YZJLog.debug("mtp-scan", "typeName is empty or not qr bar code: " + typeName);
                scanSpeedUtil.flushRoundState();
                continue;
            }
            // Blocked hits are skipped and only flush the round.
            if ((scanDialog != null && scanDialog.isShowing()) || processingCode) {
                scanSpeedUtil.flushRound();
                continue;
            }
            // Same interval throttle as the Huawei path, skipping the hit.
            if (!TextUtils.isEmpty(lastScanCode) && lastScanTimeMillis > 0 && System.currentTimeMillis() - lastScanTimeMillis < scanIntervalMs) {
                if (tempScanCodeSet != null && tempScanCodeList != null) {
                    YZJLog.debug("mtp-scan", " 非首次扫码并且上次扫码距离现在小于：" + scanIntervalMs + "msstrLinkedHashSetTemp：" + tempScanCodeSet.size() + ",mTempStrArrayList：" + tempScanCodeList.size());
                }
                if (tempScanCodeSet != null && !tempScanCodeSet.isEmpty()) {
                    YZJLog.debug("mtp-scan", "strLinkedHashSetTemp 非首次扫码并且上次扫码距离现在小于3s");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSubmitButton();
                        }
                    });
                }
                continue;
            }
            YZJLog.debug("mtp-scan", "生效 scan code equals: " + code + ",typeName: " + typeName + ",mScanCodeMode: " + scanMode + ",codeClass: " + scanTypeCodeClass);
            // Format from the type list: matrix types use QR_CODE and the rest use CODE_128.
            QRCodeFormat format = TencentScanCodeTypeUtil.Companion.getMatrixTypes().contains(typeName) ? QRCodeFormat.QR_CODE : QRCodeFormat.CODE_128;
            if (TextUtils.isEmpty(typeName)) {
                typeName = !TextUtils.isEmpty(scanTypeCodeClass) ? scanTypeCodeClass : null;
            }
            lastScanCode = code;
            if (ocrEnabled && ocrHelper != null) {
                ocrHelper.cancelTimeoutDetection();
                hideOcrButton();
            }
            if (singleScanBridge) {
                reportRecognizedCode(code, format, typeName, code, "腾讯", "扫码识别");
                return;
            }
            speedCodes.add(new ScanSpeedCode(code, typeName));
            handleScannedCode(code, true);
            lastScanTimeMillis = System.currentTimeMillis();
        }
        // The batch report also carries the handler's QBar stream state.
        scanSpeedUtil.sensorScanSpeedBatch(bridgeName, "腾讯", "扫码识别", speedCodes, scanAppName, appId, hasActiveHandler());
        resumeScanning();
    }

    /**
     * 进入后台时停止扫码并释放相机
     */
    @Override
    protected void onPause() {
        // The round ends first so the speed tracker excludes the background time.
        scanSpeedUtil.finishRound();
        if (commonHandler != null) {
            commonHandler.release();
            commonHandler = null;
        }
        // The listener is static, so it is cleared here to stop callbacks into a paused screen;
        // onResume registers it again.
        CameraOperation.setPreviewSizeChangedListener(null);
        // The camera object is released but kept; the surface and cameraReady stay as they are for
        // onResume.
        if (cameraOperation != null) {
            cameraOperation.release();
        }
        super.onPause();
    }

    /**
     * 回到前台时恢复相机预览
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, paired with the removal in onPause.
        CameraOperation.setPreviewSizeChangedListener(
                (width, height) -> onPreviewSizeChanged(width, height));
        // Coming back from a web pause: the rebuild is posted to the preview so that layout and
        // the surface are settled first.
        if (previewRecoverPending) {
            previewRecoverPending = false;
            View postTarget = cameraTextureView != null ? cameraTextureView : getWindow().getDecorView();
            postTarget.post(() -> recoverCameraPreview());
            return;
        }
        // Surface 已就绪则直接启动相机，否则重新绑定 listener 等回调触发
        if (cameraReady) {
            // A normal pause leaves cameraReady true, so the camera reopens on the kept surface
            // and the open callback builds a new handler.
            startCamera();
        } else {
            if (cameraTextureView != null) {
                cameraTextureView.setSurfaceTextureListener(surfaceTextureListener);
            }
            // Also covers the first resume after onCreate, when the surface may not exist yet.
            tryStartCamera();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        addDisposable(RxUtils.subscribeOnIo(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {

            }
        }));
    }

    private void addDisposable(Disposable disposable) {
        // The disposable is tracked only when the base class provides a composite.
        if (getCompositeDisposable() != null) {
            getCompositeDisposable().add(disposable);
        }
    }

    @Override
    protected void onDestroy() {
        // The speed summary is reported and reset before teardown so this screen's data is not
        // mixed with the next.
        scanSpeedUtil.tryReport(bridgeName,MelvenixApplication.isSupportTencentScan ? "腾讯" : "华为", scanAppName, appId);
        scanSpeedUtil.reset();
        super.onDestroy();
        if(getCompositeDisposable()!= null && !getCompositeDisposable().isDisposed()){
            getCompositeDisposable().clear();
        }
        WebConfigHelper.getInstance().setScanning(false);

        // Unregistered before the sets are nulled, although a check result arriving now would
        // still dereference them.
        EventBus.getDefault().unregister(this);

        // 释放所有相机资源
        if (commonHandler != null) {
            // Releases the handler, then the OCR helper, so neither calls back into cleared state.
            commonHandler.release();
            commonHandler = null;
        }

        if (ocrHelper != null) {
            ocrHelper.release();
            ocrHelper = null;
        }
        cancelOcrHint();
        cancelHighlight();
        cancelDropAnimation();
        resetPendingScan();
        // Bumping the token and clearing the text stop any slide-in or fallback still queued.
        scanInfoToken++;
        pendingScanText = null;
        if (scanInfoSubText != null) {
            scanInfoSubText.removeCallbacks(scanInfoHideRunnable);
        }
        if (scanInfoCardDrawable != null) {
            scanInfoCardDrawable = null;
        }
        if (glowEffect != null) {
            glowEffect.cancel();
            glowEffect = null;
        }

        // Reset together with the set from onCreate.
        QrCodeScanResultManager.enabled = false;
        if (scanCodeSet != null) {
            scanCodeSet.clear();
            scanCodeSet = null;
        }
        if (tempScanCodeSet != null) {
            tempScanCodeSet.clear();
            tempScanCodeSet = null;
        }
        if (tempScanCodeList != null) {
            tempScanCodeList.clear();
            tempScanCodeList = null;
        }
    }

    /**
     * 权限校验
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is tracked, but only the first permission in the array is acted on.
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(HuaWeiSdkCameraMultiScanCodeActivity.this));
        if (permissions != null && permissions.length > 0) {
            // A denied camera permission closes the screen after marking the speed report as held;
            // a denied storage permission only shows a toast.
            if (Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, FlutterMultiLangModel.getFormattedText("permission_fail_camera", null));
                scanSpeedUtil.markHeld(bridgeName, MelvenixApplication.isSupportTencentScan ? "腾讯" : "华为", scanAppName, appId);
                finish();
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showShortToastText(HuaWeiSdkCameraMultiScanCodeActivity.this, FlutterMultiLangModel.getFormattedText("permission_storage", null));
            }
        }
    }


    @Override
    public void finish() {
        // System UI flags are reset on every finish path before closing.
        restoreSystemUi();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Only continuous mode actually sends the queue here; single-bridge mode without it only
        // reaches the target-count check.
        if (singleScanBridge || continueScanMode) { //单码或连续扫码时回调已扫数据
            callBackScanCodeData(SCAN_CODE_REPORT_TYPE_THREE_THOUSAND);
        }
        ScanCodeCallBackImplUtil.clearCallBack();
        super.onBackPressed();
    }

    private void autoFinishByScanCount() {
        try {
            // The set is null only after onDestroy; in that case nothing is delivered.
            if (scanCodeSet == null) {
                YZJLog.warn("mtp-scan", "strLinkedHashSet is null in autoFinishByScanCount");
                return;
            }
            // 构造JSON结果集
            JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("data", new JSONArray(scanCodeSet));
            // Plain modes deliver through the result intent; continuous mode sends type 2000 and
            // then clears the callback.
            if (!continueScanMode) {
                Intent intent = new Intent();
                intent.putExtra(SET_RESULT_INTENT_KEY, jsonObject.toString());
                setResult(RESULT_OK, intent);
            } else {
                //持续扫码的状态
                ScanCodeCallBackImplUtil.notifyCallBack(jsonObject.toString(), 2000);
                ScanCodeCallBackImplUtil.clearCallBack();
            }

            finish();

        } catch (Exception e) {
            YZJLog.errorWithThrowable("mtp-scan", "Exception in autoFinishByScanCount", e);
        }
    }

    private void restoreSystemUi() {
        try {
            // Zero clears the immersive flags set in hideBottomUIMenu.
            getWindow().getDecorView().setSystemUiVisibility(0);
        } catch (Exception ignored) {
        }
    }

    private void setupBlurViews() {
        // Blur is used only on API 31 and up with the blur target present; older devices keep the
        // plain backgrounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        BlurTarget blurTarget = findViewById(R.id.blurTarget);
        if (blurTarget == null) {
            return;
        }
        // Each view gets its own corner and blur radius; a corner of 0, as on the submit button,
        // gives a pill shape.
        setupBlurView(blurView, blurTarget, 12f, 5f);
        setupBlurView(findViewById(R.id.blurViewSubmit), blurTarget, 0f, 12f);
        setupBlurView(findViewById(R.id.blurViewManualInput), blurTarget, 27f, 13.3f);
        setupBlurView(findViewById(R.id.blurViewLight), blurTarget, 27f, 13.3f);
        setupBlurView(findViewById(R.id.blurViewNavBack), blurTarget, 20f, 13.3f);
        setupBlurView(findViewById(R.id.blurViewNavAlbum), blurTarget, 20f, 13.3f);
    }

    private void setupBlurView(BlurView blurView, BlurTarget blurTarget, final float cornerDp, float blurRadiusPx) {
        if (blurView == null) {
            return;
        }
        blurView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A corner in dp is converted by density; zero or less uses half the height, so a
                // 40 px tall view gets a 20 px radius.
                float radius = cornerDp > 0 ? view.getResources().getDisplayMetrics().density * cornerDp : view.getHeight() / 2f;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        blurView.setClipToOutline(true);
        // Blurs the target layer behind this view with the given radius.
        blurView.setupWith(blurTarget)
                .setBlurRadius(blurRadiusPx);
        blurView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.invalidateOutline();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    static TextView getScanCheckStatusView(HuaWeiSdkCameraMultiScanCodeActivity activity) {
        // Package-level accessor for code in this package that needs the status line.
        return activity.scanCheckStatusView;
    }

}
