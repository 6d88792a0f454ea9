package com.galvonex.face.util.camera;

import android.hardware.Camera;

/**
 * What CommCameraAssistant reports about its camera.
 */
public interface CameraListener {

    /**
     * @param displayOrientation degrees the preview is turned by
     * @param isMirror           whether the preview is shown mirrored
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /** A preview frame (NV21). */
    void onTakePreview(byte[] nv21, Camera camera);

    /**
     * @param data           the JPEG as the camera took it
     * @param cameraRotation degrees the JPEG must be turned by to stand upright on the screen
     * @param isMirror       whether the preview was shown mirrored
     */
    void onTakePicture(byte[] data, int cameraRotation, boolean isMirror);

    void onCameraClosed();

    void onCameraError(Exception e);
}
