/*
 * Declares the camera controller contract the view layer uses: preview and recording control,
 * flash state and capability queries, camera and display size lookups, the output video path and
 * teardown.
 */
package com.galvonex.camera.business;

import android.graphics.Point;
import android.hardware.Camera;

import com.galvonex.camera.helper.CameraHelper;

public interface ICameraPresenter {


    void startPreview();

    boolean isRecording();

    void releaseCamera();

    FlashState getFlashState();

    boolean hasFlash();

    void setFlashState(FlashState flashState);

    void destroy();

    Camera.Size getPreviewSize();

    void stopRecord();

    void startRecord();

    boolean isCameraOpened();

    Point getDisplaySize();

    void resumePreview();

    String getVideoPath();

    CameraHelper getCameraHelper();

}
