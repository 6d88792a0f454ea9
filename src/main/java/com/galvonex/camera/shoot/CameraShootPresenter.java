/*
 * Drives still-photo capture on top of CameraCapture and its CameraHelper, and reports each stage
 * back through a CaptureOpCallback. The constructor wires the callback's SurfaceView into the
 * capture object and sends its touches to a tap detector, which triggers autofocus, and a pinch
 * detector, which sets zoom. A shot goes through releaseCamera: it fills in a default output path
 * when none was given, then forwards shutter, bitmap and file-saved events to the callback on the
 * UI thread. Flash, preview size and camera switching are handed straight to the helper.
 */
package com.galvonex.camera.shoot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

import com.galvonex.camera.business.CameraCapture;
import com.galvonex.camera.business.CaptureOpCallback;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ICameraPresenter;
import com.galvonex.camera.helper.CameraHelper;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.logsdk.YZJLog;

/**
 * 拍照的具体实现
 */

public class CameraShootPresenter implements ICameraPresenter,
        CameraHelper.OnCameraInitListener {
    private static final String TAG = "CameraShootPresenter";

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the presenter.
     */
    private final Handler handler = new Handler();
    protected RecordTimeRunnable recordTimeRunnable = new RecordTimeRunnable();
    protected Activity activity;
    protected CaptureOpCallback callback;
    private CameraCapture cameraCapture;
    private String savePath;
    /**
     * Milliseconds counted up by RecordTimeRunnable in 20 ms steps.
     */
    private long recordTime = 0;
    private GestureDetector zoomGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public CameraShootPresenter(final Activity activity,
                                String outputSavePath, CaptureOpCallback callback) {
        this.activity = activity;
        this.callback = callback;
        savePath = outputSavePath;
        // Must run after activity and callback are assigned, because initCapture passes both to
        // CameraCapture.
        initCapture();
    }

    /**
     * 初始化摄像头设置
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCapture() {
        cameraCapture = new CameraCapture(activity, callback, this);
        cameraCapture.setCaptureMode(2);
        zoomGestureDetector = new GestureDetector(activity, new ZoomGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureListener());

        // With no callback, or a callback without a SurfaceView, no surface is set and no tap or
        // pinch gestures are handled.
        if (callback != null) {
            SurfaceView surfaceView = callback.getSurfaceView();
            if (surfaceView != null) {
                cameraCapture.setSurfaceView(surfaceView);
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Every event goes to both detectors, so a single tap focuses and a pinch
                        // zooms from the same stream.
                        zoomGestureDetector.onTouchEvent(motionEvent);
                        scaleGestureDetector.onTouchEvent(motionEvent);
                        // Consuming every event, ACTION_DOWN included, keeps the move and up
                        // events coming to this view, and both detectors need those to finish a
                        // gesture.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public boolean hasFlash() {
        return cameraCapture.getCameraHelper().hasFlash();
    }

    @Override
    public String getVideoPath() {
        return savePath;
    }

    @Override
    public CameraHelper getCameraHelper() {
        return cameraCapture.getCameraHelper();
    }

    @Override
    public FlashState getFlashState() {
        return cameraCapture.getCameraHelper().getFlashState();
    }

    @Override
    public void setFlashState(FlashState state) {
        cameraCapture.getCameraHelper().setFlashState(state);
    }

    @Override
    public void destroy() {
        cameraCapture.release();
    }

    @Override
    public void startRecord() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public boolean isRecording() {
        return cameraCapture.isFrontCamera();
    }

    @Override
    public void startPreview() {

    }

    @Override
    public Camera.Size getPreviewSize() {
        // Reconfigures the preview against the callback and returns the size that CameraCapture
        // picked.
        return cameraCapture.reconfigurePreview(callback);
    }

    @Override
    public void onCameraOpened() {
        if (callback != null) {
            // Passes the device's camera count to the callback, which the screen uses to hide or
            // allow camera switching.
            callback.onCameraCount(Camera.getNumberOfCameras());
        }
    }

    @Override
    public void onPreviewReady() {
        // A null event skips onAutoFocusBefore, so the first focus after the preview starts shows
        // no touch position, and only onManualFocusEnd fires.
        focusAtTouch(null);
    }

    @Override
    public void releaseCamera() {
        if (TextUtils.isEmpty(savePath)) {
            // The generated path is stored back into savePath, so getVideoPath returns it
            // afterwards and later shots reuse it.
            savePath = CaptureOp.getPhotoPath();
        }
        cameraCapture.setOutputPath(savePath);
        // Each of the three events below is reposted with runOnUiThread, so the callback runs on
        // the main thread whatever thread the helper reports from.
        cameraCapture.takePicture(new CameraHelper.TakePictureListener() {
            @Override
            public void onShutter(final boolean success) {
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YZJLog.debug(TAG, "onTakePictureFinished: " + success);
                            callback.onShootFinished(success);
                        }
                    });
                }
            }

            @Override
            public void onPictureTaken(final boolean success, final Bitmap bitmap, final boolean isVertical, final int w, final int h) {
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YZJLog.debug(TAG, "onPhotoBitmapLoad: " + success);
                            callback.onShootFileSaveResultBack(success, bitmap, isVertical, w, h);
                        }
                    });
                }
            }
        }, new CameraHelper.OnPhotoSaveListener() {
            @Override
            public void onPhotoSaved(final boolean success, final Bitmap bitmap, final int errCode) {
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YZJLog.debug(TAG, "onPhotoSaveResult: " + success);
                            callback.onPhotoFileLocalSaved(success, errCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * event may be null; then only the focus itself runs and no position is reported.
     */
    public void focusAtTouch(MotionEvent event) {
        if (callback != null && event != null) {
            callback.onAutoFocusBefore(event.getRawX(), event.getRawY());
        }
        cameraCapture.getCameraHelper().autoFocus(true, new CameraHelper.AutoFocusCallback() {
            @Override
            public void onFocusResult(boolean success) {
                YZJLog.debug(TAG, "onManualFocus: " + success);
                if (callback != null) {
                    callback.onManualFocusEnd(success);
                }
            }
        });
    }

    /**
     * Each run adds 20 ms, reports the total and reposts itself 20 ms later, until 30000 ms, which
     * is 1500 ticks, is reached.
     */
    class RecordTimeRunnable implements Runnable {

        @Override
        public void run() {
            recordTime = recordTime + 20;
            if (callback != null) {
                callback.onRecording(recordTime);
            }
            if (recordTime >= 30000) {
                stopRecord();
            } else {
                handler.postDelayed(recordTimeRunnable, 20);
            }
        }
    }

    @Override
    public void resumePreview() {
        try {
            // Any exception from switching is logged and turned into onSwitchCameraError instead
            // of being thrown to the caller.
            cameraCapture.switchCamera(callback);
        } catch (Exception e) {
            YZJLog.debug(TAG, e.getMessage());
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
    public boolean isCameraOpened() {
        return false;
    }

    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            YZJLog.debug(TAG, "onSingleTapUp: " + "单击事件");
            focusAtTouch(e);
            return true;
        }
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Zoom that was committed when the last pinch ended; it starts at 1.0 and carries over
         * between gestures.
         */
        private float zoomLevel = 1.0f;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Commits the pinch: with zoomLevel 1.5 and a final factor of 1.2 this asks for 1.7,
            // and then keeps whatever value setZoom returns.
            zoomLevel = detector.getScaleFactor() + zoomLevel - 1.0f;
            zoomLevel = cameraCapture.getCameraHelper()
                    .setZoom(zoomLevel);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Previews zoom while the fingers move, without changing zoomLevel. Because false is
            // returned, the detector keeps measuring the factor from the start of the gesture, so
            // factor plus zoomLevel minus 1 stays relative to the committed level.
            float zoomVal = detector.getScaleFactor() + zoomLevel - 1.0f;
            cameraCapture.getCameraHelper().setZoom(zoomVal);
            return false;
        }
    }

}
