package com.google.zxing.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * The app's copy of the ZXing scanner's CameraConfigurationManager: sets up the camera for code
 * scanning or, in picture mode, for still pictures at the largest size.
 */
public final class CameraConfigurationManager {

    /** Picture mode (business cards) instead of code scanning. */
    public static boolean pictureMode;

    private CameraConfigurationManager() {
    }

    static void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        String focus = pictureMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        if (focusModes != null && focusModes.contains(focus)) {
            parameters.setFocusMode(focus);
        }
        if (pictureMode) {
            Camera.Size largest = null;
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (largest == null || size.width * size.height > largest.width * largest.height) {
                        largest = size;
                    }
                }
            }
            if (largest != null) {
                parameters.setPictureSize(largest.width, largest.height);
            }
        }
        camera.setParameters(parameters);
    }
}
