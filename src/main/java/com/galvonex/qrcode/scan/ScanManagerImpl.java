package com.galvonex.qrcode.scan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.qrcode.QRCodeResult;
import com.google.zxing.BeepManager;
import com.google.zxing.ICodePhotoRecognize;
import com.google.zxing.IQrCodeForegroundView;
import com.google.zxing.InactivityTimer;
import com.google.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * 扫码: opens the camera on the screen's preview surface, moves the scan line and reads codes
 * from the preview (CodePhotoRecognizePresentor); the screen hears of it through ScanCallback.
 */
public class ScanManagerImpl implements SurfaceHolder.Callback, IScanManager, ICodePhotoRecognize.View {

    private static final String TAG = ScanManagerImpl.class.getSimpleName();

    private final Activity activity;
    private final SurfaceView previewSurface;
    private final IQrCodeForegroundView foregroundView;
    private final View scanBar;
    private final ScanCallback scanCallback;
    private final InactivityTimer inactivityTimer;
    private final BeepManager beepManager;
    private final CameraManager cameraManager;
    private final CodePhotoRecognizePresentor photoRecognizePresenter;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private boolean cameraOpen;
    private ObjectAnimator animator;

    /**
     * @param codeFormatType "barCode", "qrCode" or null for every code
     */
    public ScanManagerImpl(Activity activity, SurfaceView previewSurface, IQrCodeForegroundView foregroundView,
                           View scanBar, ScanCallback scanCallback, String codeFormatType) {
        this.activity = activity;
        this.previewSurface = previewSurface;
        this.foregroundView = foregroundView;
        this.scanBar = scanBar;
        this.scanCallback = scanCallback;
        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager();
        cameraManager = new CameraManager(activity);
        photoRecognizePresenter = new CodePhotoRecognizePresentor(this, codeFormatType);
        surfaceHolder = previewSurface.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Opens the camera and starts reading codes; a camera that cannot be opened is reported
     * through onCameraError.
     */
    public void openCamera() {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            YZJLog.error(TAG, "open camera error: " + e.getMessage());
            scanCallback.onCameraError();
            return;
        }
        cameraOpen = true;
        startScanAnimation();
        scanCallback.onCameraOpenSuccessed();
        photoRecognizePresenter.restartPreviewAndDecode();
    }

    public void startScanAnim() {
        startScanAnimation();
    }

    public void stopScanAnim() {
        stopScanAnimation();
    }

    /** Stops the preview and the reading until resumeScan. */
    public void pauseScan() {
        photoRecognizePresenter.pause();
        cameraManager.stopPreview();
    }

    /** Starts the preview again after pauseScan; does nothing before the camera was opened. */
    public void resumeScan() {
        if (!cameraOpen || !surfaceReady) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            YZJLog.error(TAG, "resume camera error: " + e.getMessage());
            scanCallback.onCameraError();
            return;
        }
        startScanAnimation();
        photoRecognizePresenter.restartPreviewAndDecode();
    }

    /** Reads the next code: after a code, reading stops until this is called. */
    public void restartPreview() {
        photoRecognizePresenter.restartPreviewAndDecode();
    }

    /**
     * @return the zoom applied
     */
    public float setZoom(float scale) {
        return cameraManager.setZoom(scale);
    }

    public void setTorch(boolean on) {
        cameraManager.setTorch(on);
    }

    public void release() {
        if (animator != null) {
            animator.end();
        }
        photoRecognizePresenter.quit();
        cameraManager.closeDriver();
        cameraOpen = false;
        surfaceHolder.removeCallback(this);
    }

    @Override
    public void drawViewfinder() {
        foregroundView.drawViewfinder();
    }

    @Override
    public void stopScanAnimation() {
        if (activity != null && !activity.isFinishing() && animator != null) {
            animator.end();
        }
    }

    @Override
    public void startScanAnimation() {
        if (animator == null) {
            // The line sweeps the middle third of the preview, where the scan frame is.
            float sweep = previewSurface.getHeight() / 6f;
            animator = ObjectAnimator.ofFloat(scanBar, "translationY", -sweep, sweep);
            animator.setDuration(2500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        animator.start();
    }

    @Override
    public void handleDecode(QRCodeResult result) {
        inactivityTimer.onActivity();
        beepManager.playBeepSound();
        scanCallback.onResult(result);
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return photoRecognizePresenter.getHandler();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Once per surface: a recreated surface tells the screen again.
        if (!surfaceReady) {
            surfaceReady = true;
            scanCallback.onCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
