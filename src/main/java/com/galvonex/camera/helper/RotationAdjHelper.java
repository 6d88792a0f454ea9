package com.galvonex.camera.helper;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Turns a camera's sensor orientation and the screen's rotation into the angles the Camera1 API
 * wants: the preview's display orientation and the recorder's orientation hint.
 */
public class RotationAdjHelper {

    private final Activity activity;

    public RotationAdjHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param withDisplayRotation whether the screen's current rotation is taken into account;
     *                            without it the screen counts as upright
     * @return degrees for {@link Camera#setDisplayOrientation(int)}
     */
    public int getPreviewOrientation(int cameraId, boolean withDisplayRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = withDisplayRotation ? getDisplayDegrees() : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            // the front camera's preview is mirrored
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * @param deviceRotation the device's rotation in degrees
     * @return degrees for {@link android.media.MediaRecorder#setOrientationHint(int)}
     */
    public int computeOrientation(int cameraId, int deviceRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - deviceRotation + 360) % 360;
        }
        return (info.orientation + deviceRotation) % 360;
    }

    private int getDisplayDegrees() {
        if (activity == null) {
            return 0;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
