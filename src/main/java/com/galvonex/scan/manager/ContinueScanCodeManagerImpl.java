/*
 * Acts as the view and camera host for continuous scanning: it takes SurfaceHolder lifecycle
 * events, exposes the camera manager and the recognizer presenter's handler, and passes decoded
 * results to a ScanCallback. The animation, viewfinder drawing and decode methods all work on the
 * fields below, which must be set before those methods run. handleDecode itself does not stop the
 * camera or the animation.
 */
package com.galvonex.scan.manager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.BeepManager;
import com.google.zxing.ICodePhotoRecognize;
import com.google.zxing.IQrCodeForegroundView;
import com.google.zxing.InactivityTimer;
import com.google.zxing.camera.CameraManager;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.qrcode.scan.CodePhotoRecognizePresentor;
import com.galvonex.qrcode.scan.IScanManager;
import com.galvonex.qrcode.scan.ScanCallback;
import com.galvonex.qrcode.scan.ScanManagerImpl;

/**
 * 连续扫码
 */
public class ContinueScanCodeManagerImpl implements SurfaceHolder.Callback, IScanManager, ICodePhotoRecognize.View {

    private static final String TAG = ScanManagerImpl.class.getSimpleName();

    private Activity activity;
    private ScanCallback scanCallback;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceHolder surfaceHolder;
    /**
     * True from the first surfaceCreated until surfaceDestroyed, so a repeated create callback
     * while the surface is still ready does not call onCreated again.
     */
    private boolean surfaceReady;
    private CameraManager cameraManager;
    private CodePhotoRecognizePresentor photoRecognizePresenter;
    private ObjectAnimator animator;
    private IQrCodeForegroundView foregroundView;

    @Override
    public void drawViewfinder() {
        foregroundView.drawViewfinder();
    }

    @Override
    public void stopScanAnimation() {
        // Ending is skipped when the activity is gone or finishing, or when no animator exists;
        // startScanAnimation has no such guard and needs the animator set.
        if (activity != null && !activity.isFinishing() && animator != null) {
            this.animator.end();
        }
    }

    @Override
    public void startScanAnimation() {
        this.animator.start();
    }

    @Override
    public void handleDecode(final QRCodeResult result) {
        // For each decoded code, first record activity on the inactivity timer, then beep, then
        // hand the result to the callback.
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
        this.surfaceHolder = holder;
        // onCreated fires only when the surface goes from not ready to ready; a surface that is
        // destroyed and then recreated triggers it again.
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
