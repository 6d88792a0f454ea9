/*
 * Runs a front-camera face check screen. After layout and camera permission, openCamera builds a
 * CommCameraAssistant. A tap on the sign-in button checks the network connection and checks expiry
 * against startTime, then takes a picture. The bytes are turned into a photo file using the
 * config's waterMark, then FaceSceneUtils uploads and compares it. The result is shown and, 650 ms
 * later, either posted on EventBus and returned with RESULT_OK, or the preview restarts for
 * another try. The recognizing flag blocks overlapping attempts from the tap until one of the exit
 * paths clears it. The back key is swallowed, so the close button is the way out.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.biz.facerecognize.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.face.business.FaceCheckStatus;
import com.galvonex.face.business.SimpleFaceCheckAdapter;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.listener.OnDialogBtnListener;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.util.FaceDialogUtils;
import com.galvonex.face.util.FaceVerifyUtils;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.camera.CameraListener;
import com.galvonex.face.util.camera.CommCameraAssistant;
import com.galvonex.face.util.camera.FaceCaptureUtils;
import com.galvonex.face.util.network.FaceSceneUtils;
import com.galvonex.face.viewmodel.FaceRecognizeViewModel;
import com.galvonex.face.widget.view.RecognizeStatusLayout;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.CutoutHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸识别
 */
public class FaceRecognizeActivity extends MelveNixFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        PermissionListener, SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView previewSurface;
    private CommCameraAssistant cameraAssistant;

    private ScreenOrientationListener orientationListener;
    /**
     * Filled from the launching intent by readConfig; it is used both for the expiry check and for
     * the waterMark value passed to photo processing.
     */
    protected FaceRecognizeConfig recognizeConfig;
    private FaceRecognizeViewModel viewModel;
    private RecognizeStatusLayout statusLayout;

    private View closeButton;
    private TextView actionButton;

    //临时照片
    private String photoPath;

    /**
     * 忽略 {@link #onResume()}
     */
    private boolean skipResume;
    /**
     * Holds -1 until initParams records the creation time in milliseconds; isRecognizeExpired
     * compares the config against this value.
     */
    private long startTime = -1;

    /**
     * Set by a tap and cleared in deliverResultDelayed, on an empty photo path, or when no camera
     * exists. While it is true, further taps do not start a capture.
     */
    private AtomicBoolean recognizing = new AtomicBoolean(false);

    private void initViews() {
        new CutoutHelper(this).enableCutout();
        previewSurface = findViewById(R.id.previewView);
        final SurfaceHolder holder = previewSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        previewSurface.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);
        closeButton = findViewById(R.id.btnClose);
        statusLayout = findViewById(R.id.recognizeStatusLayout);
        actionButton = findViewById(R.id.btnAction);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Acts only when the label equals the sign-in string. The checks run in order: network, then
     * expiry, then the in-progress guard, so an offline or expired tap never takes a picture. In
     * the expiry dialog, actType 100 closes the screen.
     */
    private void onActionClick() {
        String btnText = actionButton.getText().toString();
        if (TextUtils.equals(AndroidUtils.getStringRes(R.string.face_btn_recognize_sign_in), btnText)) {
            //先校验网络
            if (!NetworkUtils.isNetworkConnected()) {
                ToastUtils.showShortToastById(this, R.string.face_tips_net_available);
                return;
            }

            if (FaceVerifyUtils.isRecognizeExpired(recognizeConfig, startTime)) {
                FaceDialogUtils.showExpiredDialog(this, new OnDialogBtnListener() {
                    @Override
                    public void onBtnClick(int actType) {
                        if (actType == 100) {
                            finish();
                        }
                    }
                });
                return;
            }

            // Clicks are delivered on the main thread, so the separate get and set cannot
            // interleave with another tap.
            if (!recognizing.get()) {
                recognizing.set(true);
                recognizeByTakePicture();
            }
        }
    }

    private void showCompareResult(FaceCompareWrapper compareWrapper) {
        // Success requires both that the compare task succeeded and that authentication passed;
        // either one false shows failure.
        if (compareWrapper.compareSuccess && compareWrapper.isAuthPassed()) {
            statusLayout.showSuccess();
        } else {
            statusLayout.showFailure();
        }
        deliverResultDelayed(compareWrapper);
    }

    /**
     * The guard is cleared only after the 650 ms delay, so taps during the success or failure
     * display are ignored. On success, the wrapper is posted to the default EventBus and also
     * returned as the activity result. On failure, the temp photo is deleted, the preview restarts
     * and the status layout is hidden.
     */
    private void deliverResultDelayed(final FaceCompareWrapper result) {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recognizing.set(false);
                if (result.compareSuccess && result.isAuthPassed()) {
                    EventBus.getDefault().post(result);
                    final Intent resultData = new Intent();
                    resultData.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", result);
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                } else {
                    reStartPhotoPreview();
                    statusLayout.hide();
                }
            }
        }, 650L);
    }

    /**
     * An empty path means the photo could not be written. The guard is released and the preview
     * restarted so the user can try again.
     */
    private void recognizePhoto(final String photo) {
        if (TextUtils.isEmpty(photo)) {
            recognizing.set(false);
            ToastUtils.showShortToastById(this, R.string.face_take_picture_error);
            if (cameraAssistant != null) {
                cameraAssistant.restartPreview();
            }
            return;
        }
        //更新时间
        CommonFileUtils.updateImageDate(photo);
        statusLayout.showRecognizing();
        // Only onCompareResult is overridden; the status code, scene, photo path and compare data
        // are packed into a FaceCompareWrapper for display and delivery.
        FaceSceneUtils.uploadAndCompareFace(photo, new SimpleFaceCheckAdapter() {
            @Override
            public void onCompareResult(boolean taskSuccess, String scene, String photo, FaceCompareData data, FaceCheckStatus status) {
                final FaceCompareWrapper compareWrapper = FaceCompareWrapper.wrap(taskSuccess, status.code, scene, photo, data);
                showCompareResult(compareWrapper);
            }
        });
    }

    private void readConfig() {
        final Intent intent = getIntent();
        if (intent == null || intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG") == null) {
            return;
        }
        recognizeConfig = AndroidUtils.castTo(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"));
    }

    /**
     * Same construction as for enrollment except forRecognize(true); it must run after layout
     * because the preview size comes from the view's measured dimensions.
     */
    private void openCamera() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final CameraListener listener = new CameraListener() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                YZJLog.error("yzj_face", "onCameraOpened: " + cameraId + "  " + displayOrientation + " " + isMirror);
                final Camera.Size size = camera.getParameters().getPreviewSize();
                YZJLog.error("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onTakePreview(byte[] nv21, Camera camera) {

            }

            @Override
            public void onTakePicture(byte[] data, int cameraRotation, boolean isMirror) {
                YZJLog.error("yzj_face", "take picture: cameraRotation=" + cameraRotation + ",screenAngle=" + orientationListener.getScreenAngle());
                convertRawPhotoToPhotoFile(data, cameraRotation, isMirror, orientationListener.getScreenAngle());
            }

            @Override
            public void onCameraClosed() {
                YZJLog.error("yzj_face", "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                YZJLog.error("yzj_face", "onCameraError: " + e.getMessage());
            }
        };
        final CommCameraAssistant.Builder builder = new CommCameraAssistant.Builder();
        cameraAssistant = builder.previewViewSize(new Point(previewSurface.getMeasuredWidth(), previewSurface.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation()).specificCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false).previewOn(previewSurface).forRecognize(true).cameraListener(listener).build();
        cameraAssistant.init();
        cameraAssistant.start();
    }

    private void initViewModel() {
        viewModel = FaceRecognizeViewModel.obtainViewModel(this);
    }

    /**
     * Called only from onDestroy, so the camera stays held while the activity is stopped, and
     * onResume never needs to reopen it.
     */
    private void releaseCamera() {
        if (cameraAssistant != null) {
            cameraAssistant.release();
            cameraAssistant = null;
        }
    }

    /**
     * Leaves photoPath unchanged, so the same path can be passed to deleteFile again on a later
     * retry.
     */
    private void deleteTempPhoto() {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils.deleteFile(photoPath);
        }
    }


    @Override
    public void onClick(View v) {
        // Closing finishes without setResult, so the caller receives RESULT_CANCELED.
        if (v == closeButton) {
            finish();
        } else if (v == actionButton) {
            onActionClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_recognize);
        UIutils.setTranslucentNavigation(this);
        UIutils.setOrientationManually(this, 14);
        // The config is read before initParams stamps startTime, so the expiry window counts from
        // screen creation.
        readConfig();
        initViewModel();
        initViews();
        initParams();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        YZJLog.error("yzj_face", "on request permission result failed.");
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps the permission request or camera open to a single run.
        previewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            // The request code 4097 must match the check in onSucceed for the grant to open the
            // camera.
            checkPermission(4097, this, new String[]{Manifest.permission.CAMERA});
            return;
        }
        openCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here stops the default back handling, so the close button is the
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restarts an existing, ready camera; there is no reopen branch because the camera is
        // released only in onDestroy.
        if (skipResume) {
            skipResume = false;
        } else {
            if (cameraAssistant != null && cameraAssistant.isReady()) {
                cameraAssistant.start();
            }
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        if (requestCode == 4097) {
            openCamera();
        }
    }

    public void initParams() {
        // Set before the first onResume, so that call does not touch the camera before
        // onGlobalLayout opens it.
        skipResume = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * Passes false, the inverted mirror flag and recognizeConfig.waterMark to processPhotoBytes;
     * screenAngle is only logged. The path, possibly empty, goes to recognizePhoto, and the
     * subscription is registered with this activity's composite disposable.
     */
    public void convertRawPhotoToPhotoFile(final byte[] data, final int cameraRotation, final boolean isMirrored, final int screenAngle) {

        YZJLog.error("yzj_face", "recognize photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);

        final ObservableOnSubscribe<String> operator = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {
                final String path = FaceCaptureUtils.processPhotoBytes(data, cameraRotation, false,
                        !isMirrored, recognizeConfig.waterMark);
                // Stored before emitting, so that a failed compare can delete this file in
                // reStartPhotoPreview.
                photoPath = path;
                em.onNext(path);
                em.onComplete();
            }
        };

        final Consumer<String> onNext = new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                recognizePhoto(s);
            }
        };

        RxTask.<String>ofDefault().fromObservable(operator).setOnNext(onNext).bindCompositeDisposable(this).subscribe();

    }

    @Override
    public void finish() {
        // Applies the exit animation to every finish, including close, expiry and success.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    /**
     * Null-checked because the camera may not have been opened yet, for example while the
     * permission request is still pending.
     */
    public void reStartPhotoPreview() {
        deleteTempPhoto();
        if (cameraAssistant != null) {
            cameraAssistant.restartPreview();
        }
    }

    /**
     * With no camera there is no onTakePicture callback to continue the flow, so the guard is
     * cleared here to let the next tap try again.
     */
    public void recognizeByTakePicture() {
        if (cameraAssistant != null) {
            cameraAssistant.takePicture();
        } else {
            recognizing.set(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        YZJLog.error("yzj_face", "camera preview surface created.");
        orientationListener.enable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        YZJLog.error("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        YZJLog.error("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }
}
