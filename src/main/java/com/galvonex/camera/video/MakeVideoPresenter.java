/*
 * Drives a video recording screen on top of CameraCapture. It attaches the caller's SurfaceView
 * and sends touch events to a tap-to-focus detector and a pinch-zoom detector. Camera, focus and
 * recording events go back through CaptureOpCallback. startPreview sets the output path, toggles
 * recording and starts a Handler-driven timer chain that saves the clip once the time limit is
 * reached. stopRecord and startRecord each cancel that chain first, then save or discard the clip
 * and turn the flash off; front-camera clips are flipped before completion is reported.
 */
package com.galvonex.camera.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.camera.business.CameraCapture;
import com.galvonex.camera.business.CaptureOpCallback;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ICameraPresenter;
import com.galvonex.camera.business.IFlipVideo;
import com.galvonex.camera.helper.CameraHelper;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.camera.util.VideoUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;

public class MakeVideoPresenter implements ICameraPresenter, CameraHelper.OnCameraInitListener {
    private static final String TAG = "MakeVideoPresenter";
    protected Activity activity;
    protected CaptureOpCallback callback;
    private CameraCapture cameraCapture;
    private String outputPath;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; every
     * timer tick, and any stopRecord the timer triggers, runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks can cancel whichever tick is pending.
     */
    protected RecordTimeRunnable recordTimeRunnable = new RecordTimeRunnable();
    /**
     * elapsedRealtime at the start of recording; each tick subtracts it to get the elapsed time.
     */
    private long recordStartTime;
    private int  maxDurationSeconds;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public MakeVideoPresenter(Activity activity, String outputPath,
                              CaptureOpCallback callback, int maxDurationInSeconds) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.callback = callback;
        this.maxDurationSeconds = maxDurationInSeconds;
        // Setup runs inside the constructor, so activity and callback must be assigned before this
        // call.
        setupCamera();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCamera() {
        cameraCapture = new CameraCapture(activity, callback, this);
        cameraCapture.setCaptureMode(1);
        // Only a default; startPreview replaces it with outputPath, or with a fresh CaptureOp path
        // when outputPath is empty.
        cameraCapture.setOutputPath(CaptureOp.getVideoPath());
        gestureDetector = new GestureDetector(activity, new ZoomGestureListener());
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureListener());
        // Without a callback or SurfaceView, no preview surface and no touch handling are
        // attached.
        if (callback != null) {
            SurfaceView surfaceView = callback.getSurfaceView();
            if (surfaceView != null) {
                cameraCapture.setSurfaceView(surfaceView);
                // Returning true consumes every event, including ACTION_DOWN, so the view keeps
                // getting the whole gesture; both detectors see each event and decide between tap
                // and pinch themselves.
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        scaleDetector.onTouchEvent(event);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onCameraOpened() {
        if (callback != null) {
            callback.onCameraCount(Camera.getNumberOfCameras());
        }
    }

    @Override
    public boolean hasFlash() {
        return cameraCapture.getCameraHelper().hasFlash();
    }

    @Override
    public String getVideoPath() {
        return outputPath;
    }

    @Override
    public FlashState getFlashState() {
        return cameraCapture.getCameraHelper().getFlashState();
    }

    @Override
    public void destroy() {
        cameraCapture.release();
    }

    @Override
    public boolean isRecording() {
        return cameraCapture.isFrontCamera();
    }

    @Override
    public void releaseCamera() {

    }

    @Override
    public void startPreview() {
        // A null or empty path falls back to a new CaptureOp path, which is kept so getVideoPath
        // returns it.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = CaptureOp.getVideoPath();
        }
        cameraCapture.setOutputPath(outputPath);
        //开启前重置时长计数
        recordStartTime = SystemClock.elapsedRealtime();
        try {
            // Drop any pending tick before posting a new one, so only one timer chain is running.
            handler.removeCallbacks(recordTimeRunnable);
            // If this throws, the start callbacks and the timer are skipped, and the exception
            // message is passed to onRecordError with code 10006.
            cameraCapture.toggleRecord();
            if (callback != null) {
                // Reports zero first so the shown time resets before the first tick arrives.
                callback.onRecording(0);
                callback.onRecordStart();
            }
            // The first tick comes after 500 ms and later ticks every 20 ms, each reading the
            // time elapsed since the start. With a 10 s limit recording ends about 10 s in.
            handler.postDelayed(recordTimeRunnable, 500);
        } catch (Exception e) {
            YZJLog.error(TAG, "startRecord failed:" + e.getMessage());
            String errorMsg = e.getMessage();
            if (callback != null) {
                callback.onRecordError(10006, errorMsg);
            }
        }
    }

    @Override
    public void resumePreview() {
        try {
            // Failures are logged and reported through onSwitchCameraError instead of propagating
            // to the caller.
            cameraCapture.switchCamera(callback);
        } catch (Exception e) {
            YZJLog.error(TAG, "switch camera failed:" + e.getMessage());
            if (callback != null) {
                callback.onSwitchCameraError();
            }
        }
    }

    @Override
    public Point getDisplaySize() {
        return cameraCapture.getPreviewSize();
    }

    @Override
    public Camera.Size getPreviewSize() {
        return cameraCapture.reconfigurePreview(callback);
    }

    @Override
    public void onPreviewReady() {
        // A null event skips onAutoFocusBefore but still runs autofocus.
        focusOn(null);
    }

    @Override
    public void startRecord() {
        // Does nothing unless recording; the pending tick is removed first so the timer cannot
        // save a clip that is being discarded.
        if (cameraCapture.isRecording()) {
            handler.removeCallbacks(recordTimeRunnable);
            cameraCapture.stopRecordAndDiscard();
            cameraCapture.getCameraHelper().turnFlashOff();
            if (callback != null) {
                callback.onRecordCancel();
            }
        }
    }

    @Override
    public boolean isCameraOpened() {
        return cameraCapture.isRecording();
    }

    @Override
    public CameraHelper getCameraHelper() {
        return cameraCapture.getCameraHelper();
    }

    @Override
    public void setFlashState(FlashState state) {
        cameraCapture.getCameraHelper().setFlashState(state);
    }

    @Override
    public void stopRecord() {
        if (cameraCapture.isRecording()) {
            // Cancelling the tick before saving means no further tick runs after the save.
            handler.removeCallbacks(recordTimeRunnable);
            cameraCapture.stopRecordAndSave();
            cameraCapture.getCameraHelper().turnFlashOff();
            if (callback != null) {
                // Back-camera clips are reported at once with the saved file's size; front-camera
                // clips are flipped first while a loading dialog is shown.
                if (!cameraCapture.isFrontCamera()) {
                    callback.onRecordComplete(cameraCapture.getOutputPath(),
                            FileUtils.getFileSize(cameraCapture.getOutputPath()));
                } else {
                    LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("ms_saving_video", null));
                    // The completion callback is posted with runOnUiThread, and the size is read
                    // only after the flip, from the same output path.
                    VideoUtils.flipVideo(cameraCapture.getOutputPath(), new IFlipVideo() {
                        @Override
                        public void flipVideo() {
                            LoadingDialog.getInstance().dismissLoading();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onRecordComplete(cameraCapture.getOutputPath(),
                                            FileUtils.getFileSize(cameraCapture.getOutputPath()));
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    public void focusOn(MotionEvent event) {
        if (callback != null && event != null) {
            callback.onAutoFocusBefore(event.getRawX(), event.getRawY());
        }
        // The result is logged and passed to onManualFocusEnd whether or not a tap event was
        // given.
        cameraCapture.getCameraHelper().autoFocus(false, new CameraHelper.AutoFocusCallback() {
            @Override
            public void onFocusResult(boolean success) {
                YZJLog.error(TAG, "onManualFocus: " + success);
                if (callback != null) {
                    callback.onManualFocusEnd(success);
                }
            }
        });
    }

    /**
     * Reads the elapsed time every 20 ms and stops recording once it reaches maxDurationSeconds in
     * milliseconds. A limit of zero stops on the first tick.
     */
    class RecordTimeRunnable implements Runnable {
        @Override
        public void run() {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the elapsed time stays steady.
            long recordedTime = SystemClock.elapsedRealtime() - recordStartTime;
            if (callback != null) {
                callback.onRecording(recordedTime);
            }
            // Example: with maxDurationSeconds 10 the limit is 10000 ms; a tick at 10003 ms stops
            // and saves, while a tick at 9990 ms posts the next one.
            if (recordedTime >= maxDurationSeconds * 1000) {
                stopRecord();
            } else {
                handler.postDelayed(recordTimeRunnable, 20);
            }
        }
    }
    //单击对焦、双指缩放
    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            YZJLog.error(TAG, "onSingleTapUp: 单击事件");
            // Passing the event gives the callback the tap's raw screen coordinates.
            focusOn(e);
            return true;
        }
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Zoom committed at the end of the last pinch; each new pinch starts from it.
         */
        private float zoomScale = 1f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps accumulating, so the factor is
            // relative to the pinch start; committed zoom 1.2 with factor 1.3 applies 1.5.
            float scale = detector.getScaleFactor() + zoomScale - 1.0F;
            cameraCapture.getCameraHelper().setZoom(scale);
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            zoomScale = zoomScale + detector.getScaleFactor() - 1.0F;
            // The committed value becomes what setZoom returns rather than the raw sum.
            zoomScale = cameraCapture.getCameraHelper().setZoom(zoomScale);
        }

    }
}
