/*
 * Satisfies ICameraPresenter with no camera behaviour: every getter returns null or false and
 * every other method does nothing.
 */
package com.galvonex.camera.audio;

import android.graphics.Point;
import android.hardware.Camera;

import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ICameraPresenter;
import com.galvonex.camera.helper.CameraHelper;

public class AudioPresenter implements ICameraPresenter {
    @Override
    public String getVideoPath() {
        // Returns null, as do getFlashState, getPreviewSize, getDisplaySize and getCameraHelper,
        // so callers holding this presenter must handle null results.
        return null;
    }

    @Override
    public boolean hasFlash() {
        return false;
    }

    @Override
    public void setFlashState(FlashState flashState) {

    }

    @Override
    public FlashState getFlashState() {
        return null;
    }

    @Override
    public void resumePreview() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Camera.Size getPreviewSize() {
        return null;
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void releaseCamera() {

    }

    @Override
    public Point getDisplaySize() {
        return null;
    }

    @Override
    public boolean isCameraOpened() {
        return false;
    }

    @Override
    public void startRecord() {

    }

    @Override
    public boolean isRecording() {
        // Stays false even after startRecord, since startRecord records nothing.
        return false;
    }

    @Override
    public void stopRecord() {

    }

    @Override
    public CameraHelper getCameraHelper() {
        return null;
    }
}
