package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * What the capture presenters report to the capture screen: the preview surface they draw on,
 * focus, pictures, recording progress and errors.
 */
public interface CaptureOpCallback {

    SurfaceView getSurfaceView();

    void onCameraCount(int count);

    void onStartPreviewError(int errCode, String errDesc);

    void onSwitchCameraError();

    void onAutoFocusBefore(float x, float y);

    void onManualFocusEnd(boolean success);

    void onShootFinished(boolean success);

    void onShootFileSaveResultBack(boolean success, Bitmap bitmap, boolean isVertical, int w, int h);

    void onPhotoFileLocalSaved(boolean success, int errorCode);

    void onRecordStart();

    void onRecording(long timeMillis);

    void onRecordCancel();

    void onRecordComplete(String path, long size);

    void onRecordError(int errorCode, String message);
}
