/*
 * Full-screen capture screen that either takes a photo or records a video, depending on the
 * capture-type extra (1003 shoot, 1004 video), and returns the resulting file path to the caller.
 * onCreate reads the extras, builds the CameraViewProvider, and then picks CameraShootPresenter or
 * MakeVideoPresenter and asks for the matching permission. The order matters, because each step
 * uses fields that the one before set. The presenter reports back through the CaptureOpCallback
 * methods here, which update the view provider. Results from the video-complete and image-editor
 * screens come back through handleActivityResult, and EventBus CaptureNotify events can finish the
 * screen or refresh its layout.
 */
package com.galvonex.camera.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.biz.mediastudio.R;
import com.galvonex.camera.business.CameraViewProvider;
import com.galvonex.camera.business.CaptureOpCallback;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ICameraPresenter;
import com.galvonex.camera.event.CaptureNotify;
import com.galvonex.camera.shoot.CameraShootPresenter;
import com.galvonex.camera.ui.widget.FlashSwitchPopWindow;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.camera.util.MediaOp;
import com.galvonex.camera.video.MakeVideoPresenter;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraCaptureActivity extends MelveNixFragmentActivity implements
        PermissionListener, CaptureOpCallback, FlashSwitchPopWindow.onFlashSwitchClick {
    /**
     * Whole seconds recorded so far. onRecordStart resets it, onRecording changes it only when the
     * second changes, and stopping needs at least 2.
     */
    int recordedSeconds;
    /**
     * Stays 0 until onCameraCount reports; onChangeCamera shows a toast for 0 or 1.
     */
    int cameraCount = 0;
    private String timeText;
    private long videoSize;
    // 视频地址
    private String videoPath;
    // 照片地址
    private String filePath;
    /**
     * True only until the end of the first onResume, so onRecordFinished can tell the first resume
     * from later ones.
     */
    private boolean firstResume = true;
    // 摄像头方向
    private boolean frontOrRear;
    private boolean completeWithEdit;
    private int editFrom;
    //拍摄/录像
    private int captureType = 1004;
    private CaptureState captureState = CaptureState.makeVideo;

    private ICameraPresenter cameraPresenter;
    //最大录制时长
    private int maxDuration = 30;
    private FlashSwitchPopWindow flashPopWindow;

    private CameraViewProvider cameraViewProvider;
    /**
     * Set from outside through setNavigationHeight and used for focus placement and layout
     * refresh.
     */
    private int navigationHeight;

    /**
     * 获取引入参数配置
     */
    private void readIntent() {
        // Every missing extra falls back to its default; with no intent at all, the field
        // initialisers stay as they are.
        Intent intent = getIntent();
        if (intent != null) {
            captureType = intent.getIntExtra("extra_camera_capture_type", 1004);
            completeWithEdit = intent.getBooleanExtra("extra_completed_with_edit", true);
            editFrom = intent.getIntExtra("extra_capture_edit_from", 0);
            filePath = intent.getStringExtra("extra_capture_output_path");
            frontOrRear = intent.getBooleanExtra("extra_camera_front_or_rear", false);
            maxDuration = intent.getIntExtra("extra_camera_video_max_duration", 30);
        }
    }

    /**
     * 选择拍摄状态
     *
     * @param shootState
     */
    private void selectCaptureState(boolean shootState) {
        // Keeps the state that the provider returns rather than the one requested.
        captureState = cameraViewProvider.applyCaptureState(shootState ? CaptureState.shoot_preview : CaptureState.makeVideo);
    }

    /**
     * 设置拍摄编辑环境
     */
    private void setupCapture() {
        // The same flag picks the capture state, the bottom bar, the permission and the presenter,
        // so all four stay consistent.
        boolean isShootState = captureType == 1003;
        selectCaptureState(isShootState);
        cameraViewProvider.setupBottomBar(isShootState);
        UIutils.setTranslucentNavigation(this);
        //设置默认
        if (isShootState) {
            // Photo mode asks for CAMERA under request code 1002 and video mode asks for
            // RECORD_AUDIO under 1001; onSucceed and onFailed receive that code.
            checkPermission(1002, this, new String[]{Manifest.permission.CAMERA});
            cameraPresenter = new CameraShootPresenter(this, filePath, this);
        } else {
            checkPermission(1001, this, new String[]{Manifest.permission.RECORD_AUDIO});
            cameraPresenter = new MakeVideoPresenter(this, filePath, this, maxDuration);
        }
        cameraViewProvider.updateFlashButton(false, cameraPresenter);
        //设置点击事件
        cameraViewProvider.setClickListeners();
    }

    private void dismissFlashPopWindow() {
        // The reference is cleared only when the popup was showing.
        if (flashPopWindow != null && flashPopWindow.isShowing()) {
            flashPopWindow.dismiss();
            flashPopWindow = null;
        }
    }

    private void returnFileResult(final String fileSavedPath) {
        Intent intent = new Intent();
        intent.putExtra("extra_capture_file_return", fileSavedPath);
        // Returns the path under extra_capture_file_return and closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 设置View
     */
    private void initView() {
        cameraViewProvider = new CameraViewProvider(this, maxDuration);
    }

    private void completeVideo(String videoPath, long videoSize) {
        this.videoPath = videoPath;
        this.videoSize = videoSize;
        // Request code 36 matches the video branch of handleActivityResult.
        CompleteVideoActivity.startWithRePhotoForResult(this, videoPath,
                timeText, videoSize, 36);
        resetRecordVideoToNormal();
    }

    /**
     * 响应手机按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //在录制视频过程中，判断是否正在开启相机
        if (captureType == 1004
                && cameraPresenter.isCameraOpened()) {
            // Returning true swallows the key, back included, while the video presenter reports
            // the camera opened.
            ToastUtils.showShortToastText(CameraCaptureActivity.this,
                    FlutterMultiLangModel.getFormattedText("ms_tip_stop_record_first", null));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public ICameraPresenter getCameraPresenter() {
        return cameraPresenter;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return cameraViewProvider.getSurfaceView();
    }

    /**
     * On RESULT_OK, code 36 returns the video details and code 37 returns an edited image. On
     * RESULT_CANCELED the cached video fields are cleared; other codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 36:
                    // The gallery path from the completion screen is preferred, and videoPath is
                    // used when it is missing or empty.
                    String videoSavedPath = data != null ? data.getStringExtra("intent_galley_path_of_video") : null;
                    // 从根目录相册添加录制的视频到相册
                    intent.putExtra("intent_galley_path_of_video", TextUtils.isEmpty(videoSavedPath) ? videoPath : videoSavedPath);
                    intent.putExtra("intent_local_path_of_video", videoPath);
                    intent.putExtra("intent_the_time_of_video", recordedSeconds);
                    intent.putExtra("intent_the_size_of_video", videoSize);

                    setResult(RESULT_OK, intent);
                    finish();

                    break;
                case 37:
                    Uri uri = data.getParcelableExtra("IMAGE_URI");
                    // Only goes on when the returned URI has a path and the save path extra is
                    // present and non-empty.
                    if (uri != null && !TextUtils.isEmpty(uri.getPath()) && data.hasExtra("IMAGE_SAVE_PATH")
                            && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                        String editSavePath = data
                                .getStringExtra("IMAGE_SAVE_PATH");
                        String tmpFile = cameraPresenter.getVideoPath();
                        if (!TextUtils.isEmpty(editSavePath)) {
                            try {
                                // When the editor saved to a different file, the presenter's
                                // original photo is deleted; when it overwrote the same path, that
                                // file is kept. A failure is only logged and the screen stays
                                // open.
                                if (!TextUtils.equals(editSavePath, tmpFile)) {
                                    FileUtils.deleteFile(tmpFile);
                                }
                                CommonFileUtils.scanMediaFile(editSavePath);
                                returnFileResult(editSavePath);
                            } catch (Exception e) {
                                YZJLog.errorDefault(e.getMessage());
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Clears the cached video so a later result cannot reuse it; -1 marks the size as
            // unknown.
            videoPath = null;
            videoSize = -1;
            timeText = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAutoFocusBefore(float x, float y) {
        // Passes the raw touch point, the mode and the navigation height so the provider can place
        // the focus indicator.
        cameraViewProvider.focusAt(captureType, navigationHeight, x, y);
    }

    public void onBackHint(View button) {
        // Photo mode closes at once. Video mode closes only when the presenter reports the camera
        // is not opened, and any other state ignores the button.
        if (captureType == 1003) {
            finish();
        } else if (captureType == 1004
                && captureState == CaptureState.makeVideo) {
            //在录制视频过程中，判断是否正在开启相机
            if (!cameraPresenter.isCameraOpened()) {
                finish();
            } else {
                ToastUtils.showShortToastText(this,
                        FlutterMultiLangModel.getFormattedText("ms_tip_stop_record_first", null));
            }
        }
    }

    @Override
    public void onCameraCount(int count) {
        cameraCount = count;
        // With one camera or none there is nothing to switch to, so the switch button is hidden.
        if (cameraCount <= 1) {
            cameraViewProvider.hideChangeCameraButton();
        }
        cameraViewProvider.updateFlashButton(false, cameraPresenter);
    }

    public void onChangeCamera(View button) {
        if (cameraCount == 0) {
            ToastUtils.showShortToastText(this,
                    FlutterMultiLangModel.getFormattedText("ms_no_camera", null));
        } else if (cameraCount == 1) {
            ToastUtils.showShortToastText(this,
                    FlutterMultiLangModel.getFormattedText("ms_only_one_camera", null));
        } else {
            // For the shoot presenter, resumePreview switches cameras; the flash button is then
            // refreshed against the presenter.
            cameraPresenter.resumePreview();
            cameraViewProvider.updateFlashButton(false, cameraPresenter);
        }
    }

    public void onClickRecordVideo(View button) {
        if (MediaOp.isExternalStorageUnmounted()) {
            ToastUtils.showShortToastText(CameraCaptureActivity.this,
                    getString(R.string.ms_sd_error));
        } else if (cameraPresenter.isCameraOpened()) {
            // A recording shorter than 2 whole seconds is not stopped; the user is only told it is
            // too short.
            if (recordedSeconds < 2) {
                ToastUtils.showShortToastText(this,
                        FlutterMultiLangModel.getFormattedText("ms_record_time_too_short", null));
                return;
            }
            cameraPresenter.stopRecord();
        } else {
            cameraPresenter.startPreview();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After the base handling, getPreviewSize is called for its side effect of reconfiguring
        // the preview for the new screen; its return value is discarded.
        super.onConfigurationChanged(newConfig);
        //屏幕变化时回调
        cameraPresenter.getPreviewSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 不锁屏;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_camera_capture);
        // readIntent sets maxDuration for initView, and initView creates the cameraViewProvider
        // that setupCapture uses.
        readIntent();
        initView();
        setupCapture();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        //进入时前置
        if (frontOrRear) {
            // Has to come after setupCapture, because the camera id is set through the presenter's
            // helper.
            cameraPresenter.getCameraHelper().setCameraId(
                    Camera.CameraInfo.CAMERA_FACING_FRONT
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops CaptureNotify events from reaching a screen whose camera is
        // being released.
        EventBus.getDefault().unregister(this);
        cameraPresenter.destroy();
        cameraViewProvider.stopRecordAnim();

        dismissFlashPopWindow();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(CaptureNotify event) {
        // 100 closes the screen, 101 refreshes layout for the navigation height, and 102 reruns
        // the record-finished UI update.
        if (event.type == 100) {
            finish();
        } else if (event.type == 101) {
            cameraViewProvider.updateNavigationHeight(navigationHeight, cameraPresenter);
        } else if (event.type == 102) {
            cameraViewProvider.onRecordFinished(firstResume);
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // Hands the denial to CaptureOp along with the request code that identifies which
        // permission failed.
        CaptureOp.onPermissionDenied(this, requestCode);
    }

    @Override
    public void onFlashPopDismiss() {
        cameraViewProvider.updateFlashButton(false, cameraPresenter);
    }

    @Override
    public void onFlashSwitchStateClick(FlashState state) {
        cameraPresenter.setFlashState(state);
    }

    public void onLightForbidden(View button) {
        // An open popup is dismissed before a new one replaces the reference, so only one is shown
        // at a time.
        if (flashPopWindow != null
                && flashPopWindow.isShowing()) {
            flashPopWindow.dismiss();
        }
        // The current flash state goes into the popup; a choice comes back through
        // onFlashSwitchStateClick, and closing it refreshes the button.
        FlashState state = cameraPresenter.getFlashState();
        if (cameraViewProvider.getFlashView() != null) {
            flashPopWindow = CaptureOp.createFlashSwitchPopWindow(
                    this, cameraViewProvider.getFlashView(), state, captureType, this
            );
        }
    }

    @Override
    public void onManualFocusEnd(boolean success) {
        // The focus tip is updated the same way whether focusing succeeded or not.
        cameraViewProvider.updateFocusTip(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPresenter.startRecord();
    }

    @Override
    public void onPhotoFileLocalSaved(boolean success, int error_code) {
        // A failed save shows a toast for its error code. A successful save with an existing file
        // opens the editor when completeWithEdit (default true) is set, and otherwise returns the
        // path. An empty path does nothing.
        if (!success) {
            CaptureOp.showErrorToast(error_code);
        } else {
            String savePath = CaptureOp.getExistingFilePath(cameraPresenter);
            if (!TextUtils.isEmpty(savePath)) {
                if (completeWithEdit) {
                    CaptureOp.openImageEditor(this,
                            savePath,
                            editFrom);
                } else {
                    returnFileResult(savePath);
                }
            }
        }
    }

    @Override
    public void onRecordCancel() {
        resetRecordVideoToNormal();
    }

    @Override
    public void onRecordComplete(final String path, final long size) {
        cameraViewProvider.updateFlashButton(false, cameraPresenter);
        // Opens the completion screen and resets the recording UI.
        completeVideo(path, size);
    }

    @Override
    public void onRecordError(int errorCode, String message) {
        cameraViewProvider.onRecordError(errorCode, message);
    }

    @Override
    public void onRecordStart() {
        // Starting from 0 means ticks under one second return early in onRecording, so the time
        // text first changes at 00:01.
        recordedSeconds = 0;
        cameraViewProvider.showRecordingState(cameraPresenter);
    }

    @Override
    public void onRecording(final long tToM) {
        // tToM is in milliseconds; progress is updated on every tick, while the text below changes
        // once per second.
        cameraViewProvider.enableRecordButton();
        cameraViewProvider.setRecordProgress((int) tToM);
        // For example, 75400 ms becomes 75 seconds; if recordedSeconds is already 75, nothing more
        // happens.
        int time = (int) (tToM / 1000);
        if (time == recordedSeconds) {
            return;
        }
        recordedSeconds = time;

        // Minutes and seconds, each two digits, for example 5 becomes "00:05" and 75 becomes
        // "01:15".
        timeText = String.format(Locale.US, "%02d:%02d", recordedSeconds / 60, recordedSeconds % 60);
        cameraViewProvider.setRecordTime(timeText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.getInstance().dismissLoading();
        cameraViewProvider.updateFocusTip(false);
        // firstResume is passed and then cleared, so the provider sees true only on the first
        // resume.
        cameraViewProvider.onRecordFinished(firstResume);
        firstResume = false;
    }

    public void onShoot() {
        if (captureType == 1003) {
            // For the shoot presenter, releaseCamera takes the picture; video mode ignores this.
            cameraPresenter.releaseCamera();
        }
    }

    @Override
    public void onShootFileSaveResultBack(boolean success, Bitmap bitmap, boolean isVertical,
                                          int cameraId, int version) {
    }

    @Override
    public void onShootFinished(boolean success) {
        cameraViewProvider.updateFocusTip(false);
    }

    @Override
    public void onStartPreviewError(int errCode, String errDesc) {
        // Any failure to start the preview is handled by showing the camera permission dialog.
        CaptureOp.showCameraPermissionDialog(this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        // Passes the granted request code on to CaptureOp.requestCameraPermission.
        CaptureOp.requestCameraPermission(this, requestCode);
    }

    @Override
    public void onSwitchCameraError() {
        CaptureOp.showCameraPermissionDialog(this);
    }

    public void resetRecordVideoToNormal() {
        // Also sets timeText, so a later completeVideo without new ticks sends "00:00".
        timeText = "00:00";
        cameraViewProvider.resetRecordState(timeText);
    }

    public void setNavigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
    }
}
