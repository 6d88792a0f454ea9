/*
 * A full-screen camera screen that scans QR codes, captures business cards, or offers both behind
 * two tabs, chosen by the mode in the launching intent. onCreate reads the intent extras and
 * builds the views and a ScanManagerImpl; onCreated then opens the camera once the camera
 * permission is held, and onCameraOpenSuccessed creates the business-card presenter and the tip
 * animator, so both exist only after the camera has opened. Decoded codes arrive in onResult,
 * which either waits for the network, collects several codes in multi-scan mode, or hands one code
 * to QrCodeTaskManager; album picks come back through onActivityResult and are decoded from a
 * file. The shared ScanSpeedUtil instance is told about each round and album branch and asked to
 * report in onDestroy, while an EventBus subscription keeps the network flag current.
 */
package com.galvonex.scan;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.zxing.FinishListener;
import com.google.zxing.camera.CameraConfigurationManager;
import com.melvenix.android.integration.GlideImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.ProductFlavors;
import com.galvonex.checkin.event.DANetChangeEvent;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.qrcode.scan.ScanCallback;
import com.galvonex.qrcode.scan.ScanManagerImpl;
import com.galvonex.scan.businesscardrecognize.BusinessCardRecognizePresentor;
import com.galvonex.scan.businesscardrecognize.IBusinessCardRecognize;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.preview.QrCodeForegroundPreview;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import cutout.WindowCutoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for the business-card presenter, the callback target of ScanManagerImpl, and
 * the touch listener of the card viewfinder in combined mode; these roles are wired in
 * onCameraOpenSuccessed, initView and updateModeViews.
 */
public class CameraFetureBizActivity extends MelveNixFragmentActivity implements View.OnClickListener, IBusinessCardRecognize.View, ScanCallback, View.OnTouchListener {
    private static final String TAG = "CameraFetureBizActivity";
    /**
     * Keys for the extras read in readIntentExtras.
     */
    public static final String INTENT_CODE_FORMAT_TYPE = "intent_code_format_type";
    public static final String CAMERA_MODE_KEY = "mode_tag";
    public static final String IS_FROM_LIGHTAPP_AND_PARSE = "is_from_lightap_parse";
    public static final String QRCODE_LIST_DATA = "qrcode_list_data";
    public static final String IS_FROM_LIGHTAPP = "is_from_lightapp";
    public static final String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";
    public static final String INTENT_IS_MULTI_SCAN = "intent_is_multi_scan";
    public static final String INTENT_MULTI_INTERVAL_TIME = "intent_is_multi_intervalTime";
    /**
     * Values compared against mode: 0 scans codes only, 1 captures cards only, and 2 shows a tab
     * bar to switch between the two.
     */
    public static final int MODE_QRCODE = 0;
    public static final int MODE_BUSINESS_CARD = 1;
    public static final int MODE_BUSINESS_CARD_AND_QRCODE = 2;
    public static final String INTENT_IS_SHOW_ALBUM = "intent_is_show_album";
    public static final String INTENT_MULTI_COUNT = "intent_is_multi_targetCount";
    /**
     * Sent as from_type by startBizSDKForJSResponse; readIntentExtras falls back to 301 when the
     * extra is absent, and the value is handed to the business-card presenter.
     */
    public static final int FROM_JS = 300;

    /**
     * Lets onResume skip one resumeScan call right after the permission callback in onCreated has
     * opened the camera.
     */
    private boolean skipResume;

    /**
     * Shared instance from getInstance; this screen starts, finishes and reports its rounds and
     * album branches, and calls reset on it in onDestroy.
     */
    private final ScanSpeedUtil scanSpeedUtil = ScanSpeedUtil.getInstance();

    ScanManagerImpl scanManager;
    private int fromType;
    private String codeFormatType;
    private String fromTypeKey;
    private boolean multiScan;
    /**
     * Milliseconds to wait between scans in multi-scan mode; defaults to 1000 and is also given to
     * scanSpeedUtil as its report offset.
     */
    private long multiIntervalTime;
    /**
     * 连续扫码模式下还需扫描的次数
     */
    private int multiTargetCount;

    private boolean flashlightOn;
    private ImageView lightOpenImage;
    private TextView lightText;
    private LinearLayout lightLayout;
    /**
     * Starts as MODE_QRCODE and is set from the intent in readIntentExtras; the multi-cloud flavor
     * forces it back to MODE_QRCODE.
     */
    private int mode = 0;
    private ImageView scanBarImage;

    private SurfaceView previewSurface;
    private QrCodeForegroundPreview qrForegroundPreview;
    private CardViewfinderView cardViewfinder;

    /**
     * Decoded texts gathered in multi-scan mode; the whole list is returned once the remaining
     * count reaches zero.
     */
    private ArrayList<String> qrResults = new ArrayList<>();
    private RelativeLayout rootLayout;
    /**
     * The network's state as the screen is made; a DANetChangeEvent updates it.
     */
    private boolean networkAvailable = NetworkUtils.isNetworkAvailable();

    /**
     * Receives the preview surface's touches and forwards pinch gestures to
     * MyScaleGestureListener, which zooms the camera.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Null until onCameraOpenSuccessed, so tab switches, the capture button, the card-area tap and
     * picked card images all depend on the camera having opened first.
     */
    private BusinessCardRecognizePresentor businessCardPresenter;
    private LinearLayout multiBottomLayout;
    private TextView codeTab;
    private TextView cardTab;
    /**
     * 用来标识二维码、名片image扫描识别，0代表二维码，1代表名片image扫描
     */
    private int selectedTab = 0;
    private ImageView captureButton;
    private float zoomLevel = -1f;
    private TextView takePhotoTip;
    /**
     * Defaults to true; when false the album button is hidden.
     */
    private boolean showAlbum;
    private TextView albumCodeScan;
    /**
     * Raw select_multi_mode extra, default 1; a value of 2 starts combined mode on the card tab,
     * and updateModeViews reads it on its first pass to pick the highlighted tab.
     */
    private int selectMultiMode;

    //二维码扫描mode 1 单独进入名片扫描界面  2 进入多二合一扫描界面
    public static void startBusinessCardRecognizeInCard(Activity activity) {
        // Opens card-only mode with no from_type extra, so fromType falls back to 301.
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra(CAMERA_MODE_KEY, MODE_BUSINESS_CARD);
        activity.startActivity(intent);
    }

    public static void startQrcode(Activity activity) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra(CAMERA_MODE_KEY, MODE_QRCODE);
        activity.startActivity(intent);
    }

    /**
     * Uses startActivityForResult so the caller gets a result; from_type FROM_JS reaches the
     * business-card presenter, and a back press answers RESULT_CANCELED.
     */
    public static void startBizSDKForJSResponse(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("from_type", FROM_JS);
        intent.putExtra(CAMERA_MODE_KEY, MODE_BUSINESS_CARD);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int[] getSurfaceViewSize() {
        // Gives ScanManagerImpl the preview's current size; both values are 0 until the surface
        // view has been laid out.
        return new int[]{previewSurface.getWidth(), previewSurface.getHeight()};
    }

    protected void hideBottomUIMenu() {
        // Hides the status and navigation bars and lays content out beneath them; IMMERSIVE_STICKY
        // lets a swipe show the bars briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 内容延伸到刘海区域
            WindowManager.LayoutParams params = getWindow().getAttributes();
            WindowCutoutHelper.setCutoutMode(params, 1);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void hideBtnAndMoveTypeView() {
        // Only the bottom tab bar is hidden; the other controls are left as they are.
        multiBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view or EventBus setup when the user is sent to log in; onPause,
        // onResume and onDestroy guard scanManager against null, which covers this path.
        if (SchemeUtil.redirectIfNotLoggedIn(this)) {
            YZJLog.error(TAG, "gotoWhere verifyLogin");
            return;
        }
        hideBottomUIMenu();
        // Has to run before initView, because initView and initBizCardCropView read
        // codeFormatType, showAlbum and mode from the fields set here.
        readIntentExtras();
        initView();
        onInitComplete();
        EventBus.getDefault().register(this);
    }

    private void onInitComplete() {

    }

    @Override
    public void onCreated() {
        // Opens the camera at once when the permission is already held; otherwise asks for it
        // under request code 1003, and a denial reports the held round to scanSpeedUtil and closes
        // the screen.
        boolean isCameraPermission = PermissionUtil.hasPermissions(this, "android.permission.CAMERA");
        if (isCameraPermission) {
            scanManager.openCamera();
            updateModeViews();
            skipResume = false;
        } else {
            //请求相机权限
            checkPermission(1003, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    // Makes the next onResume skip resumeScan on the camera opened just below;
                    // onResume clears the flag again afterwards.
                    skipResume = true;
                    scanManager.openCamera();
                    updateModeViews();
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    skipResume = false;
                    ToastUtils.showShortToastText(CameraFetureBizActivity.this, FlutterMultiLangModel.getFormattedText("permission_fail_camera", null));
                    scanSpeedUtil.markHeld("scanOrcode", "", "", "");
                    finish();
                }
            }, new String[]{"android.permission.CAMERA"});

        }
    }

    /**
     * Switches combined mode to the card tab: hides the torch, fades the QR overlay out over 200
     * ms, then fades the card viewfinder in over 200 ms, starting the second fade from the first
     * fade's end listener.
     */
    private void showCardScan() {
        lightLayout.setVisibility(View.GONE);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan_card", null));
        highlightCardTab();
        // Before the first combined-mode layout, with the card tab already chosen, the views are
        // swapped at once without any fade.
        if (firstLayoutPending && selectedTab == 1) {
            scanManager.stopScanAnim();
            scanBarImage.setVisibility(View.GONE);
            qrForegroundPreview.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            return;
        }
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(qrForegroundPreview, "alpha", 1, 0);
        alpha1.setDuration(200);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 0, 1);
        alpha2.setDuration(200);
        alpha2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again because onClick sets selectedTab only after this method returns
                // and the user may switch back during the 400 ms of fading; the tip and shutter
                // animation appear only if the card tab is still chosen when the fade ends.
                if (selectedTab == 1) {
                    takePhotoTip.setVisibility(View.VISIBLE);
                    businessCardPresenter.playShutterAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanManager.stopScanAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanBarImage.setVisibility(View.GONE);
                qrForegroundPreview.setVisibility(View.GONE);
                cardViewfinder.setVisibility(View.VISIBLE);
                alpha2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha1.start();
    }

    /**
     * Reverse of showCardScan: stops the card tip and shutter animation at once, restores the
     * torch controls, then fades the card viewfinder out and the QR overlay in, 200 ms each.
     */
    private void showQrScan() {
        takePhotoTip.setVisibility(View.GONE);
        businessCardPresenter.stopShutterAnim();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan", null));
        highlightCodeTab();
        lightLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(cardViewfinder, "alpha", 1, 0);
        alpha1.setDuration(200);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(qrForegroundPreview, "alpha", 0, 1);
        alpha2.setDuration(200);
        alpha2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restarts the laser line only if the code tab is still selected when the fade-in
                // begins, 200 ms after the tap.
                if (selectedTab == 0) {
                    scanBarImage.setVisibility(View.VISIBLE);
                    //启动扫码的激光线动画
                    scanManager.startScanAnim();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                qrForegroundPreview.setVisibility(View.VISIBLE);
                cardViewfinder.setVisibility(View.GONE);
                alpha2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha1.start();
    }

    private void showCameraError() {
        // The OK button and cancelling the dialog both go through FinishListener with this
        // activity, so either one leaves the screen after a camera error.
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setTitle(FlutterMultiLangModel.getFormattedText("app_name_all", null));
        builder.setMessage(FlutterMultiLangModel.getFormattedText("msg_camera_framework_bug", null));
        builder.setPositiveButton(FlutterMultiLangModel.getFormattedText("confirm", null), new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    protected void onPause() {
        // Closes the speed round, stops the laser animation in the two modes that show it (0 and
        // 2) and pauses scanning; any exception from the scan manager is swallowed so
        // super.onPause still runs.
        scanSpeedUtil.finishRound();
        try {
            if (scanManager != null) {
                if (mode == 0 || mode == 2) {
                    scanManager.stopScanAnim();
                }
                scanManager.pauseScan();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResult(QRCodeResult result) {
        notifyNetworkState(networkAvailable);
        // Offline, the network toast is shown, the round is flushed and the preview restarts after
        // 1000 ms, so the code can be read again once the network is back.
        if (!networkAvailable) {
            scanSpeedUtil.flushRoundState();
            previewSurface.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanManager.restartPreview();
                    scanSpeedUtil.endIdentifyHold();
                }
            }, 1000);
        } else if (multiScan) {
            // Multi-scan: each code is appended and the remaining count drops by one. With the
            // default count of 2, the first code leaves 1, so the thread waits multiIntervalTime
            // and the preview restarts; the second code leaves 0 and both codes go back together
            // through returnResultList.
            ScanSuccessUtil scanSuccessUtil = new ScanSuccessUtil(this);
            // The list keeps the text that ScanSuccessUtil derives from the result, while the
            // speed report below uses the raw result text.
            String code = scanSuccessUtil.scanResultText(result);
            scanSpeedUtil.sensorScanSpeed("scanOrcode", "", "扫码识别", result.getText(), "", "", "");
            qrResults.add(code);
            multiTargetCount--;
            if (multiTargetCount > 0) {
                try {
                    Thread.sleep(multiIntervalTime);
                } catch (InterruptedException e) {
                    // ignore
                }
                scanManager.restartPreview();
                scanSpeedUtil.endIdentifyHold();
            } else {
                scanSuccessUtil.returnResultList(qrResults);
            }
        } else {
            // Single-scan path. onRescan restarts the preview. onError only shows a toast.
            QrCodeTaskManager
                    .scanResultFrom(this, result, fromTypeKey)
                    .start(new IQrCodeResultCallBack() {
                        @Override
                        public void onError(String errMsg) {
                            scanSpeedUtil.flushRoundState();
                            ToastUtils.showShortToastText(CameraFetureBizActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_read_qrcode", null));
                        }

                        @Override
                        public void onRescan() {
                            scanManager.restartPreview();
                            scanSpeedUtil.endIdentifyHold();
                        }

                        @Override
                        public void onResult(int type, Object data) {
                            // Only records the scan speed for a result the task manager has
                            // handled; the preview is not restarted on this path.
                            scanSpeedUtil.sensorScanSpeed("scanOrcode", "", "扫码识别", result.getText(), "", "", "");
                        }
                    });
        }
    }

    /**
     * Turns pinch gestures into camera zoom, carrying the last applied zoom from one gesture to
     * the next in previousScale.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float previousScale = 1f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The gesture's factor is added to the zoom left by earlier gestures: a previousScale
            // of 1.5 and a factor of 1.2 give 1.5 + 1.2 - 1 = 1.7.
            float scale = detector.getScaleFactor() + previousScale - 1;
            scanManager.setZoom(scale);
            // Returning false makes the detector keep measuring from the gesture's start, so
            // getScaleFactor stays relative to the first touch rather than to the last event.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            float scale = detector.getScaleFactor() + previousScale - 1;
            // The value setZoom returns becomes the base that the next gesture adds its factor to.
            previousScale = scanManager.setZoom(scale);
        }
    }

    @Override
    protected void onResume() {
        // Resumes scanning unless onCreated's permission callback has just opened the camera;
        // skipResume is cleared in either case, so at most one resume is skipped.
        super.onResume();
        if (!skipResume && scanManager != null) {
            scanManager.resumeScan();
            scanSpeedUtil.endIdentifyHold();
        }
        skipResume = false;
    }

    @Override
    protected void onDestroy() {
        // Reports and resets the shared speed tracker, unregisters from EventBus and releases the
        // camera, swallowing any exception from release.
        scanSpeedUtil.tryReport("scanOrcode", "", "", "");
        scanSpeedUtil.reset();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (scanManager != null) {
            try {
                scanManager.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void readIntentExtras() {
        // Defaults: from_type 301, QR mode, album shown, single scan, and two codes with 1000 ms
        // between them in multi-scan mode.
        fromType = getIntent().getIntExtra("from_type", 301);
        fromTypeKey = getIntent().getStringExtra(INTENT_IS_FROM_TYPE_KEY);
        codeFormatType = getIntent().getStringExtra(INTENT_CODE_FORMAT_TYPE);
        mode = getIntent().getIntExtra(CAMERA_MODE_KEY, MODE_QRCODE);
        showAlbum = getIntent().getBooleanExtra(INTENT_IS_SHOW_ALBUM, true);
        multiScan = getIntent().getBooleanExtra(INTENT_IS_MULTI_SCAN, false);
        multiTargetCount = getIntent().getIntExtra(INTENT_MULTI_COUNT, 2);
        multiIntervalTime = getIntent().getLongExtra(INTENT_MULTI_INTERVAL_TIME, 1000L);
        scanSpeedUtil.setReportOffset(multiIntervalTime);
        // Static flag on the camera configuration, true for card and combined modes; it is taken
        // from the requested mode before the multi-cloud flavor rewrites mode below.
        CameraConfigurationManager.pictureMode = mode != MODE_QRCODE;
        //扫一扫可传默认扫描选项，2为名片扫描，其余为二维码
        selectMultiMode = getIntent().getIntExtra("select_multi_mode", 1);
        selectedTab = selectMultiMode == 2 ? 1 : 0;
        // The rest runs only in the multi-cloud flavor: card-only mode shows a toast and finishes,
        // combined mode warns when it would open on the card tab, and mode always ends as
        // MODE_QRCODE.
        if (!ProductFlavors.isMultiCloud()) {
            return;
        }
        if (mode == MODE_BUSINESS_CARD) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("multicloud_not_support_card_recognize", null));
            finish();
        }
        if (mode == MODE_BUSINESS_CARD_AND_QRCODE) {
            if (selectMultiMode == 2) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("multicloud_just_support_qrcode_recognize", null));
            }
            mode = MODE_QRCODE;
        }
        mode = MODE_QRCODE;
    }

    private void initView() {
        // Builds the layout, looks up the views and wires their listeners, then creates
        // ScanManagerImpl with the preview, overlay and laser views and this activity as its
        // callback; the camera itself is opened later, in onCreated.
        DataBindingUtil.setContentView(this, R.layout.act_camera_layout);
        initActionBar(this);
        previewSurface = findViewById(R.id.preview_view);
        scaleDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        previewSurface.performClick();
        // The preview only forwards its touches to the pinch detector, whose return value decides
        // whether each event is consumed.
        previewSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return scaleDetector.onTouchEvent(event);
            }
        });
        cardViewfinder = findViewById(R.id.card_viewfinder_view);
        scanBarImage = findViewById(R.id.iv_scan_bar);
        lightOpenImage = findViewById(R.id.iv_qrcode_light_open);
        lightText = findViewById(R.id.tv_qrcode_light_text);
        lightLayout = findViewById(R.id.ll_light);
        qrForegroundPreview = findViewById(R.id.qr_viewfinder_view);
        if (!TextUtils.isEmpty(codeFormatType)) {
            qrForegroundPreview.setScanType(codeFormatType);
        }
        rootLayout = findViewById(R.id.rl_root);
        multiBottomLayout = findViewById(R.id.ll_bottom_multi);
        codeTab = findViewById(R.id.tv_code);
        cardTab = findViewById(R.id.tv_card);
        takePhotoTip = findViewById(R.id.tv_click_take_photo_tip);
        lightOpenImage.setOnClickListener(this);
        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        cardTab.setOnClickListener(this);
        albumCodeScan = findViewById(R.id.album_code_scan);
        // Runs before any layout pass, so it measures the bottom controls itself.
        initBizCardCropView();

        String title_bar_name = getIntent().getStringExtra("title_bar_name");
        // Optional title_bar_name extra; a blank or missing value leaves the title as it is.
        if (!StringUtils.isBlank(title_bar_name)) {
            mTitleBar.setTopTitle(title_bar_name);
        }
        lightOpenImage.setOnClickListener(this);
        scanManager = new ScanManagerImpl(this, previewSurface, qrForegroundPreview, scanBarImage, this, codeFormatType);
        albumCodeScan.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
        // The album button asks for image file permission first; on success it starts the album
        // branch in scanSpeedUtil and opens a single-image picker under request code 102, which
        // onActivityResult handles.
        albumCodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bizBtnName = "扫一扫";
                String clickName = "相册";
                TTPermissionUtils.FileType fileType = TTPermissionUtils.FileType.IMAGE;
                TTPermissionUtils.INSTANCE.requestFilePermission(CameraFetureBizActivity.this, new PermissionListener() {
                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                    }

                    @Override
                    public void onSucceed(int requestCode, List<String> permissionsSucceed) {
                        SensorsManager.PlusmenuClick.trackPlusMenuClick(bizBtnName, true, clickName);
                        scanSpeedUtil.startBranch("扫码识别-相册");
                        MediaPicker.newInstance(CameraFetureBizActivity.this).setMaxCount(1).setShowMode(1).launch(102);
                    }
                }, fileType);
            }
        });
    }

    /**
     * The loading dialog is closed in onError and onResult. onRescan leaves it open.
     */
    private void recognizeImageFile(String path) {
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("recognizing", null));
        // Decodes the code from a local image through the same task manager used for live scans;
        // an error abandons the album branch, and a result reports it with the decoded text, or an
        // empty string when the data is not a QRCodeResult.
        QrCodeTaskManager.scanLocal(this, path, fromTypeKey)
                .start(new IQrCodeResultCallBack() {
                    @Override
                    public void onError(String errMsg) {
                        scanSpeedUtil.abandonBranch("扫码识别-相册");
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastText(CameraFetureBizActivity.this, FlutterMultiLangModel.getFormattedText("toast_failed_verify_qrcode", null));
                    }

                    @Override
                    public void onRescan() {

                    }

                    @Override
                    public void onResult(int type, Object data) {
                        LoadingDialog.getInstance().dismissLoading();
                        QRCodeResult qrCodeResult = null;
                        if (data instanceof QRCodeResult) {
                            qrCodeResult = (QRCodeResult) data;
                        }
                        scanSpeedUtil.reportBranch("scanOrcode", "", "扫码识别-相册", qrCodeResult == null ? "" : qrCodeResult.getText(), "", "", "");
                    }
                });
    }

    private void updateModeViews() {
        // Called from onCreated once the camera is open, with or without the permission prompt, to
        // show the views that belong to the current mode.
        if (mode == MODE_QRCODE) {
            scanBarImage.setVisibility(View.VISIBLE);
            lightOpenImage.setVisibility(View.VISIBLE);
            lightText.setVisibility(View.VISIBLE);
            cardViewfinder.setVisibility(View.GONE);
            qrForegroundPreview.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan", null));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (mode == MODE_BUSINESS_CARD) {
            scanBarImage.setVisibility(View.GONE);
            lightOpenImage.setVisibility(View.GONE);
            lightText.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            qrForegroundPreview.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan", null));
        }
        if (mode == MODE_BUSINESS_CARD_AND_QRCODE) {
            // In combined mode the tab bar is shown, along with either the card viewfinder or the
            // QR overlay according to selectedTab.
            multiBottomLayout.setVisibility(View.VISIBLE);
            cardViewfinder.showResult();
            if (selectedTab == 0) {
                cardViewfinder.setVisibility(View.GONE);
                qrForegroundPreview.setVisibility(View.VISIBLE);
            } else {
                cardViewfinder.setVisibility(View.VISIBLE);
                qrForegroundPreview.setVisibility(View.GONE);
            }
            mTitleBar.setTopTitle(selectedTab == 0 ? FlutterMultiLangModel.getFormattedText("scan", null) : FlutterMultiLangModel.getFormattedText("scan_card", null));
            // On the first pass only, select_multi_mode picks the highlighted tab; a value of 1
            // also shows the torch, and any value other than 1 or 2 highlights neither tab.
            if (firstLayoutPending) {
                if (selectMultiMode == 2) {
                    mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan_card", null));
                    highlightCardTab();
                } else if (selectMultiMode == 1) {
                    mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("scan", null));
                    lightLayout.setVisibility(View.VISIBLE);
                    highlightCodeTab();
                }
            }
            // One-time layout changes, guarded by firstLayoutPending so that repeated calls do not
            // apply them again.
            if (firstLayoutPending) {
                firstLayoutPending = false;
                //手电筒布局放到底部切换栏之上
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lightLayout.getLayoutParams();
                // Lifts the torch row above the tab bar: its bottom margin becomes 64 dp plus the
                // bar's measured height.
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, Utils.dp2px(this, 64) + multiBottomLayout.getMeasuredHeight());
                lightLayout.setLayoutParams(lp);
                // From here on onTouch receives the card viewfinder's touches.
                cardViewfinder.setOnTouchListener(this);
                RectF rect = cardViewfinder.getCropRect();
                // The tip's top margin is set to the crop rectangle's vertical centre, for example
                // top 300 and bottom 700 give 500, and the tip is rotated 90 degrees.
                int cy = (int) ((rect.top + rect.bottom) / 2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) takePhotoTip.getLayoutParams();
                params.setMargins(params.leftMargin, cy, params.rightMargin, params.bottomMargin);
                takePhotoTip.setRotation(90);
            }
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // Styles the bar over the camera image: transparent background, white text, a cancel label
        // on the left and a done label on the right.
        super.initTitleBar();
        mTitleBar.setBtnStyleLight(false);
        mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("cancel", null));
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("done", null));
        mTitleBar.setTitleBgColorAndStyle(R.color.transparent_bg, false, false);
        mTitleBar.setLeftBtnTextColor(R.color.text_common_withe);
        mTitleBar.setRightBtnTextColor(R.color.text_common_withe);
        mTitleBar.getTopTitleView().setTextColor(getResources().getColor(R.color.text_common_withe));
    }

    /**
     * Runs on the main thread for each network change event; the new state updates
     * networkAvailable, which onResult checks before decoding, and an offline state shows a toast
     * at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(DANetChangeEvent event) {
        if (event != null) {
            networkAvailable = event.isConnected;
            notifyNetworkState(networkAvailable);
        }
    }

    /**
     * Shows a toast only when offline; called on network events and for each decoded code.
     */
    private void notifyNetworkState(boolean networkAvailable) {
        if (!networkAvailable) {
            OppoToastUtils.INSTANCE.showText(FlutterMultiLangModel.getFormattedText("toast_net_not_available", null), this);
        }
    }

    /**
     * Switches the torch, then the icon and label, where the label offers the opposite action.
     * flashlightOn is updated only after setTorch returns, so an exception leaves the old state in
     * place and a toast reports the failure.
     */
    private void setFlashlight(boolean on) {
        try {
            scanManager.setTorch(on);
            if (on) {
                lightOpenImage.setImageResource(R.drawable.qrcode_scan_light_open);
                lightText.setText(FlutterMultiLangModel.getFormattedText("qrcode_scan_light_close", null));
            } else {
                lightOpenImage.setImageResource(R.drawable.qrcode_scan_light_close);
                lightText.setText(FlutterMultiLangModel.getFormattedText("qrcode_scan_light_open", null));
            }
            TrackUtil.reportKeyValue("scan_flashlight", on ? "打开" : "关闭");
            flashlightOn = on;
        } catch (Exception e) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("qrcode_scan_open_flashlight_error", null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String path = "";
                // Request 101 carries business-card picks; the loop keeps the path of the last
                // file in the list, and an empty list passes an empty path to recognizeImage.
                for (BMediaFile mediaFile : (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))) {
                    path = mediaFile.getPath();
                }
                businessCardPresenter.recognizeImage(path, false);
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                List<BMediaFile> result = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                // Request 102 is the album pick started by the album button; only the first file
                // is used.
                if (result != null && result.size() > 0) {
                    File image = new File(result.get(0).getPath());
                    if (!image.exists()) {
                        // A path with no file behind it is looked up as a URL in the image
                        // loader's cache; a null from there falls through to removeBranch.
                        image = GlideImageLoader.getCacheFileForUrl(this, result.get(0).getPath());

                    }
                    if (image != null) {
                        // Marks the album branch as picked before decoding; recognizeImageFile
                        // later reports or abandons it.
                        scanSpeedUtil.recordBranch("扫码识别-相册");
                        scanSpeedUtil.finishBranch("扫码识别-相册");
                        recognizeImageFile(image.getAbsolutePath());
                        return;
                    }
                }
                // Picks that yield no usable file, and cancelled picks below, drop the album
                // branch.
                scanSpeedUtil.removeBranch("扫码识别-相册");

            } else {
                scanSpeedUtil.removeBranch("扫码识别-相册");

            }
        }
    }

    @Override
    public void onCameraOpenSuccessed() {
        // Starts a new speed round and creates the presenter and the tip animator that other
        // methods need, then sets the laser line for the mode; combined mode on the card tab also
        // shows the tip and starts the shutter animation.
        scanSpeedUtil.resetRound();
        businessCardPresenter = new BusinessCardRecognizePresentor(scanManager.getCameraManager(), this, this, cardViewfinder, fromType);
        createTipAnimator();
        if (mode == MODE_BUSINESS_CARD) {
            scanBarImage.setVisibility(View.GONE);
            scanManager.stopScanAnim();
        } else if (mode == MODE_BUSINESS_CARD_AND_QRCODE && selectedTab == 1) {
            scanBarImage.setVisibility(View.GONE);
            scanManager.stopScanAnim();
            takePhotoTip.setVisibility(View.VISIBLE);
            businessCardPresenter.playShutterAnim();
        } else {
            scanBarImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraError() {
        // Reports the held round, then shows the dialog that closes the screen.
        scanSpeedUtil.markHeld("scanOrcode", "", "", "");
        showCameraError();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks act only when switching to the other tab; selectedTab is set after showQrScan
        // or showCardScan returns, so their synchronous code still sees the previous tab.
        switch (v.getId()) {
            case R.id.iv_qrcode_light_open:
                SensorsManager.PlusmenuClick.trackPlusMenuClick("扫一扫", true, "手电筒");
                setFlashlight(!flashlightOn);
                break;
            case R.id.btn_capture:
                // Uses the presenter, so it relies on the camera having opened.
                businessCardPresenter.takePicture();
                break;
            case R.id.tv_code:
                if (selectedTab != 0) {
                    showQrScan();
                    selectedTab = 0;
                }
                break;
            case R.id.tv_card:
                if (selectedTab != 1) {
                    showCardScan();
                    selectedTab = 1;
                }
                break;
        }
    }

    private void highlightCardTab() {
        // Colour fc5 and the focus icon mark the active tab; fc6 and the normal icon mark the
        // other one.
        cardTab.setTextColor(getResources().getColor(R.color.fc5));
        codeTab.setTextColor(getResources().getColor(R.color.fc6));
        setTabDrawable(cardTab, R.drawable.scan_btn_card_focus);
        setTabDrawable(codeTab, R.drawable.scan_btn_code_normal);
    }

    private void highlightCodeTab() {
        cardTab.setTextColor(getResources().getColor(R.color.fc6));
        codeTab.setTextColor(getResources().getColor(R.color.fc5));
        setTabDrawable(cardTab, R.drawable.scan_btn_card_normal);
        setTabDrawable(codeTab, R.drawable.scan_btn_code_focus);
    }

    private void setTabDrawable(TextView tab, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's current bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Created in onCameraOpenSuccessed; playClickAnim needs it to exist, while stopClickAnim
     * checks for null.
     */
    private ObjectAnimator clickTipAnimator;

    /**
     * True until updateModeViews first runs in combined mode; it blocks repeated layout changes
     * and marks the first pass for tab selection and for showCardScan's path without fades.
     */
    private boolean firstLayoutPending = true;

    /**
     * Points of the last down and up events on the card viewfinder, in that view's coordinates.
     */
    private float touchX;
    private float touchY;
    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Active only in combined mode on the card tab, where every event is consumed; elsewhere
        // it returns false so the view handles the touch as usual.
        if (mode != MODE_BUSINESS_CARD_AND_QRCODE || selectedTab != 1) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchX = touchDownX;
                break;
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();
                //判断是否是点击
                RectF rect = cardViewfinder.getCropRect();
                // A tap counts when horizontal travel is under 50 px and the release lies strictly
                // inside the crop rectangle; vertical travel is not checked. A press at x 200
                // released at x 230 moves 30 px, so a release inside the rectangle takes the
                // picture.
                if (Math.abs(touchX - touchDownX) < 50 && rect.left < touchX && touchX < rect.right && rect.top < touchY && touchY < rect.bottom) {
                    businessCardPresenter.takePicture();
                    takePhotoTip.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    private void createTipAnimator() {
        // Pulses the take-photo tip between full and 20% opacity, 1300 ms each way, repeating
        // until stopClickAnim ends it.
        clickTipAnimator = ObjectAnimator.ofFloat(takePhotoTip, "alpha", 1, 0.2f);
        clickTipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        clickTipAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        clickTipAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        clickTipAnimator.setDuration(1300);
    }

    @Override
    public void playClickAnim() {
        clickTipAnimator.start();
    }

    @Override
    public void stopClickAnim() {
        // Skipped while the activity is finishing or before the animator has been created.
        if (!ActivityUtils.isActivityFinishing(this) && clickTipAnimator != null) {
            clickTipAnimator.end();
        }
    }

    public void initBizCardCropView() {
        // Passes the title bar's height and the bottom controls' height to the card viewfinder
        // through setMerger. Only modes 1 and 2 measure anything here; in mode 0 the bottom height
        // stays 0.
        int height = 0;
        if (mode == MODE_BUSINESS_CARD) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measured with UNSPECIFIED specs because no layout pass has run yet; the button's
            // measured height plus its bottom margin gives the bottom height.
            captureButton.measure(widthMeasureSpec, heightMeasureSpec);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
            height += (captureButton.getMeasuredHeight() + layoutParams.bottomMargin);
            mTitleBar.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (mode == MODE_BUSINESS_CARD_AND_QRCODE) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            multiBottomLayout.measure(widthMeasureSpec, heightMeasureSpec);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) multiBottomLayout.getLayoutParams();
            height += (multiBottomLayout.getMeasuredHeight() + layoutParams.bottomMargin);
            mTitleBar.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The title bar's measured height is used whether or not this method measured it above.
        int top = mTitleBar.getMeasuredHeight();

        cardViewfinder.setMerger(top, height);
    }
}
