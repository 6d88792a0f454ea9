/*
 * Runs a front-camera face enrollment screen. Once the preview surface is laid out and camera
 * permission is held, openCamera builds a CommCameraAssistant. Its listener receives the captured
 * bytes, which an RxTask pipeline turns into a photo file. That file is shown in a confirmation
 * dialog, and on confirm it is handed to FaceEnrollViewModel, whose LiveData result either
 * finishes the activity with the wrapper or shows a failure. What a tap on the action button does
 * depends on the button's current text, so the guide and status layouts that relabel it steer the
 * flow. cameraAssistant is released in onStop and onDestroy and reopened from onResume.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.biz.facerecognize.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.listener.OnDialogBtnListener;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.util.FaceDialogUtils;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.camera.CameraListener;
import com.galvonex.face.util.camera.CommCameraAssistant;
import com.galvonex.face.util.camera.FaceCaptureUtils;
import com.galvonex.face.viewmodel.FaceEnrollViewModel;
import com.galvonex.face.widget.view.EnrollGuideLayout;
import com.galvonex.face.widget.view.EnrollStatusLayout;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 人脸注册
 */
public class FaceEnrollActivity extends MelveNixFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        PermissionListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Its measured width and height size the camera preview in openCamera, which is why the camera
     * is opened only after the layout pass.
     */
    private SurfaceView previewSurface;
    /**
     * Null before openCamera first runs and after releaseCamera; onResume relies on this null
     * state to decide whether to reopen the camera.
     */
    private CommCameraAssistant cameraAssistant;

    /**
     * Enabled only while the preview surface exists; its screen angle is read at capture time and
     * passed on with the picture bytes.
     */
    private ScreenOrientationListener orientationListener;
    /**
     * Stays null when the launching intent has no config extra; initParams then skips the guide.
     */
    private FaceEnrollConfig enrollConfig;
    private FaceEnrollViewModel viewModel;
    private EnrollGuideLayout guideLayout;
    private EnrollStatusLayout statusLayout;

    private TextView cancelButton;
    private TextView actionButton;

    //临时照片
    private String photoPath;

    /**
     * Set by initParams during onCreate so the first onResume does not start the camera. On first
     * launch the camera is opened from onGlobalLayout or the permission callback instead. Later
     * resumes restart it if it is ready, or open it again if it was released in onStop.
     */
    private boolean skipResume;

    /**
     * Registers the activity both as the surface callback and as a global layout listener that
     * fires once. Both layouts receive the same two buttons, so either one can relabel them, and
     * onActionClick dispatches on that label.
     */
    private void initViews() {
        previewSurface = findViewById(R.id.previewView);
        final SurfaceHolder holder = previewSurface.getHolder();
        // setType is ignored on API 11 and later, where the surface type is chosen automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // onGlobalLayout removes this listener on its first call, so the permission check and
        // camera open run only once from here.
        previewSurface.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientationListener = new ScreenOrientationListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        guideLayout = findViewById(R.id.enrollGuideLayout);
        statusLayout = findViewById(R.id.enrollProgressLayout);
        actionButton = findViewById(R.id.btnAction);
        statusLayout.setButtons(actionButton, cancelButton);
        guideLayout.setButtons(actionButton, cancelButton);
        cancelButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the button's label by comparing it with three string resources. For example,
     * if the label equals face_btn_capture_register, a picture is taken. A label matching none of
     * the three makes the tap do nothing.
     */
    private void onActionClick() {
        String btnText = actionButton.getText().toString();
        if (TextUtils.equals(AndroidUtils.getStringRes(R.string.face_btn_enroll_now), btnText)) {
            // Switches from the introduction to capture mode; no camera call is needed because the
            // preview is already running.
            guideLayout.showCaptureMode();
        } else if (TextUtils.equals(AndroidUtils.getStringRes(R.string.face_btn_capture_register), btnText)) {
            startRegisterCapture();
        } else if (TextUtils.equals(AndroidUtils.getStringRes(R.string.face_btn_capture_again), btnText)) {
            //拍照再次
            statusLayout.showCaptureMode();
            // Deletes the previously written temp photo before the preview restarts, so a retake
            // does not leave the old file behind.
            reStartPhotoPreview();
        }
    }

    /**
     * An empty path means the photo could not be written. A toast is shown and no dialog opens, so
     * the preview is restarted from here.
     */
    private void showPhotoDialog(final String photo) {
        if (TextUtils.isEmpty(photo)) {
            ToastUtils.showShortToastById(this, R.string.face_take_picture_error);
            if (cameraAssistant != null) {
                cameraAssistant.restartPreview();
            }
            return;
        }
        //更新时间
        CommonFileUtils.updateImageDate(photo);
        //显示dialog
        FaceDialogUtils.showEnrollPhotoDialog(this, photo, new OnDialogBtnListener() {
            @Override
            public void onBtnClick(int actType) {
                // actType 103 submits the photo path to the view model and shows a waiting state;
                // the outcome arrives later through the observer in observeViewModel. actType 104
                // discards the photo and returns to live preview. Any other value takes neither
                // branch.
                if (actType == 103) {
                    //开始注册
                    viewModel.startEnroll(photo);
                    statusLayout.showWaiting();
                } else if (actType == 104) {
                    //取消
                    FileUtils.deleteFile(photo);
                    // After deletion the media scanner is notified so the removed file also drops
                    // out of the media index.
                    CommonFileUtils.scanMediaFile(photo);
                    cameraAssistant.restartPreview();
                }
            }
        });
    }

    /**
     * Leaves enrollConfig null when there is no intent or no config extra; the extra is read once
     * for the null check and again for the cast.
     */
    private void readConfig() {
        final Intent intent = getIntent();
        if (intent == null || intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG") == null) {
            return;
        }
        enrollConfig = AndroidUtils.castTo(intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG"));
    }

    /**
     * Builds the assistant for the front camera using the preview view's measured size and the
     * current display rotation, then calls init before start. It must run after layout, because
     * before the first measure pass the measured size is zero.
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
                // The screen angle is sampled here, at the moment the picture arrives, rather than
                // when the button was tapped.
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
                .isMirror(false).previewOn(previewSurface).forEnroll(true).cameraListener(listener).build();
        cameraAssistant.init();
        cameraAssistant.start();
    }

    /**
     * On success, shows the success state and finishes after a delay with the wrapper as the
     * result. On failure, shows the wrapper's errCode and keeps the activity open.
     */
    private void observeViewModel() {
        viewModel = FaceEnrollViewModel.obtainViewModel(this);
        // Observing with this activity as lifecycle owner means results are delivered only while
        // it is started, and the observer is removed on destroy.
        viewModel.getEnrollLiveData().observe(this, new Observer<FaceEnrollWrapper>() {
            @Override
            public void onChanged(FaceEnrollWrapper wrapper) {
                if (wrapper.success) {
                    //展示成功
                    statusLayout.showSuccess();
                    finishWithResult(wrapper);
                } else {
                    statusLayout.showFailure(wrapper.errCode);
                }
            }
        });
    }

    /**
     * Nulling the field makes repeated calls no-ops. It also makes registerSelfFaceByTakePicture
     * skip the camera once it is released, and lets onResume open it again.
     */
    private void releaseCamera() {
        if (cameraAssistant != null) {
            cameraAssistant.release();
            cameraAssistant = null;
        }
    }

    private void deleteTempPhoto() {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils.deleteFile(photoPath);
        }
    }

    /**
     * The 650 ms delay keeps the success state on screen before the activity closes; the caller
     * reads the wrapper from the EXTRA_FACE_ENROLL_RESULT extra.
     */
    private void finishWithResult(final FaceEnrollWrapper wrapper) {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent data = new Intent();
                data.putExtra("EXTRA_FACE_ENROLL_RESULT", wrapper);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }, 650L);
    }

    private void startRegisterCapture() {
        registerSelfFaceByTakePicture();
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller receives the default RESULT_CANCELED.
        if (v == cancelButton) {
            finish();
        } else if (v == actionButton) {
            onActionClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_face_enroll);
        UIutils.setTranslucentNavigation(this);
        UIutils.setOrientationManually(this, 14);
        // readConfig must run before initParams, which reads enrollConfig to decide whether to
        // show the guide.
        readConfig();
        observeViewModel();
        initViews();
        initParams();
    }

    @Override
    protected void onStop() {
        // Releasing here nulls cameraAssistant, so the next onResume opens a fresh camera if
        // permission is still granted.
        releaseCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // Only logs; the camera stays closed and the screen remains without a preview.
        YZJLog.error("yzj_face", "on request permission result failed.");
    }

    @Override
    public void onGlobalLayout() {
        previewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            // The request code 4097 must match the check in onSucceed, or the grant callback will
            // not open the camera.
            checkPermission(4097, this, new String[]{Manifest.permission.CAMERA});
            return;
        }
        openCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipResume) {
            skipResume = false;
        } else {
            if (cameraAssistant != null && cameraAssistant.isReady()) {
                cameraAssistant.start();
            } else if (cameraAssistant == null && PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
                openCamera();
            }
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        // Reached after the user grants the request made in onGlobalLayout; other request codes
        // are ignored.
        if (requestCode == 4097) {
            openCamera();
        }
    }

    public void initParams() {
        // Set before the first onResume, which runs after onCreate returns.
        skipResume = true;
        if (enrollConfig != null && enrollConfig.showGuide) {
            //展示介绍页面
            guideLayout.showEnrollGuide();
        }
    }

    /**
     * Wraps FaceCaptureUtils.processPhotoBytes in an Observable, passing true, the inverted mirror
     * flag and a null last argument; screenAngle is only logged. The resulting path, which may be
     * empty, goes to showPhotoDialog, and the subscription is registered with this activity's
     * composite disposable.
     */
    public void convertRawPhotoToPhotoFile(final byte[] data, final int cameraRotation, final boolean isMirrored, final int screenAngle) {

        YZJLog.error("yzj_face", "enroll photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);

        final ObservableOnSubscribe<String> operator = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {
                final String path = FaceCaptureUtils.processPhotoBytes(data, cameraRotation, true, !isMirrored, null);
                // Recorded before emitting, so that a retake can delete this file through
                // deleteTempPhoto.
                photoPath = path;
                em.onNext(path);
                em.onComplete();
            }
        };

        final Consumer<String> onNext = new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showPhotoDialog(s);
            }
        };

        RxTask.<String>ofDefault().fromObservable(operator).setOnNext(onNext).bindCompositeDisposable(this).subscribe();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    public void reStartPhotoPreview() {
        deleteTempPhoto();
        cameraAssistant.restartPreview();
    }

    /**
     * Does nothing once the camera has been released; when a picture is taken, the bytes come back
     * through onTakePicture in the listener built by openCamera.
     */
    public void registerSelfFaceByTakePicture() {
        if (cameraAssistant != null) {
            cameraAssistant.takePicture();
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
