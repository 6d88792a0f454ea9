/*
 * Wraps one android.hardware.Camera for the face screens. A Builder collects the settings; init
 * opens and configures the device and registers the frame callback; start begins the preview;
 * takePicture captures a JPEG, after which restartPreview resumes; release frees the device. The
 * fields camera and previewing are the shared state: camera is null whenever nothing is open, and
 * previewing guards start and takePicture. Opening, frames, pictures, closing and errors go to the
 * CameraListener, each call skipped when none was set; a failure inside release is only logged.
 */
package com.galvonex.face.util.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceView;

import com.galvonex.logsdk.YZJLog;

import java.util.List;

/**
 * Camera1 of the face screens: opens the chosen camera, shows its preview on a SurfaceView and
 * takes pictures, telling a {@link CameraListener} what happens. Built with {@link Builder}; call
 * {@link #init()} once, then {@link #start()}.
 */
public class CommCameraAssistant {

    /**
     * Same tag as FaceCaptureUtils, so camera and photo logs share one filter.
     */
    private static final String TAG = "yzj_face";

    /**
     * Copied from the Builder once and never changed, so rotating the display after init does not
     * change the computed orientations.
     */
    private final Point previewViewSize;
    private final int displayRotation;
    /**
     * Wanted camera index; init falls back to 0 when it is not below the device's camera count.
     */
    private final int specificCameraId;
    private final boolean isMirror;
    private final SurfaceView previewView;
    /**
     * forEnroll and forRecognize only appear in init's log line.
     */
    private final boolean forEnroll;
    private final boolean forRecognize;
    private final CameraListener cameraListener;

    /**
     * Null before init, after release, and when Camera.open failed; isReady, start, takePicture
     * and release all test it.
     */
    private Camera camera;
    private int cameraId;
    private int displayOrientation;
    /**
     * True from a successful startPreview until the picture callback or release, so start does not
     * run twice and takePicture needs a running preview.
     */
    private boolean previewing;

    /**
     * Private: instances come only from Builder.build.
     */
    private CommCameraAssistant(Builder builder) {
        previewViewSize = builder.previewViewSize;
        displayRotation = builder.rotation;
        specificCameraId = builder.specificCameraId;
        isMirror = builder.isMirror;
        previewView = builder.previewView;
        forEnroll = builder.forEnroll;
        forRecognize = builder.forRecognize;
        cameraListener = builder.cameraListener;
    }

    /** Opens the camera: the chosen one if the device has it, else the first. */
    public void init() {
        YZJLog.debug(TAG, "init camera, enroll=" + forEnroll + ", recognize=" + forRecognize);
        try {
            // For example, specificCameraId 1 on a device whose getNumberOfCameras() is 1 opens
            // camera 0.
            cameraId = specificCameraId < Camera.getNumberOfCameras() ? specificCameraId : 0;
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Computed once here; getPictureRotation works out the JPEG's turn separately, because
            // for a front camera the two differ.
            displayOrientation = getDisplayOrientation(info);
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters params = camera.getParameters();
            // Preview and picture sizes are both picked by the preview view's shape; a null choice
            // (no sizes listed) keeps the camera's default.
            Camera.Size previewSize = chooseSize(params.getSupportedPreviewSizes());
            if (previewSize != null) {
                params.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = chooseSize(params.getSupportedPictureSizes());
            if (pictureSize != null) {
                params.setPictureSize(pictureSize.width, pictureSize.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            // previewOn must have been given: a null view throws here and ends in the catch below.
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (cameraListener != null) {
                        cameraListener.onTakePreview(data, cam);
                    }
                }
            });
            // Sent after configuration but before any preview; the caller still has to call start.
            if (cameraListener != null) {
                cameraListener.onCameraOpened(camera, cameraId, displayOrientation, isMirror);
            }
        } catch (Exception e) {
            // Frees a half-opened camera and nulls the field, so isReady turns false. If
            // Camera.open itself threw, camera is still null and only onCameraError is heard;
            // otherwise onCameraClosed comes first.
            release();
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    /** Whether the camera is open. */
    public boolean isReady() {
        return camera != null;
    }

    public void start() {
        // No-op when closed or already previewing; previewing is set only after startPreview
        // succeeds, so a failed start can be retried.
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.startPreview();
            previewing = true;
        } catch (RuntimeException e) {
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    /** Starts the preview again after a picture stopped it. */
    public void restartPreview() {
        // Clears the flag so start really calls startPreview even if the flag was still true.
        previewing = false;
        start();
    }

    /** The picture arrives through {@link CameraListener#onTakePicture}; the preview stops. */
    public void takePicture() {
        if (camera == null || !previewing) {
            return;
        }
        try {
            // Only the JPEG callback is passed; there is no shutter or raw callback.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // Camera1 stops its preview after a picture, so the flag follows;
                    // restartPreview is needed to see frames again.
                    previewing = false;
                    if (cameraListener != null) {
                        cameraListener.onTakePicture(data, getPictureRotation(), isMirror);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    public void release() {
        if (camera == null) {
            return;
        }
        try {
            // The frame callback is removed before stopping, so no frame reaches the listener once
            // release has begun.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        } catch (RuntimeException e) {
            // Even on failure the state below is reset and onCameraClosed is still sent.
            YZJLog.error(TAG, "release camera failed: " + e.getMessage());
        }
        camera = null;
        previewing = false;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    /**
     * ROTATION_0 and any value outside the ROTATION_* constants give 0.
     */
    private int getDisplayDegrees() {
        switch (displayRotation) {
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

    /**
     * Front example: sensor 270 at display 0 gives (360 - 270) % 360 = 90; sensor 270 at display
     * 90 gives (360 - 0) % 360 = 0.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = getDisplayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front preview is mirrored by the system
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 at display 270 gives (90 - 270 + 360) % 360 = 180; adding 360
        // keeps the value non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Reads the camera info again for the opened cameraId. For a back camera this equals
     * getDisplayOrientation; for a front one there is no mirror correction, so sensor 270 at
     * display 0 turns the JPEG by 270 while the preview turns by 90.
     */
    private int getPictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The size whose shape is nearest the preview view's (long side over short side), the larger
     * one when two are equally near.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        // Null means init keeps the camera's default size.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // A 1080x2160 view gives target 2.0; without a usable view size the target is 0, every
        // diff below is then 0, and the largest area wins.
        float target = previewViewSize == null || previewViewSize.x <= 0 || previewViewSize.y <= 0 ? 0
                : Math.max(previewViewSize.x, previewViewSize.y) / (float) Math.min(previewViewSize.x, previewViewSize.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Long side over short side, so 1920x1080 and 1080x1920 both give about 1.78.
            float ratio = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
            float diff = target == 0 ? 0 : Math.abs(ratio - target);
            // With target 2.0, 2160x1080 (diff 0) beats 1920x1080 (diff about 0.22). Ties need
            // exactly equal float diffs; then 1920x1080 beats 1280x720 by area.
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Unset fields keep Java defaults: rotation 0 is ROTATION_0, camera index 0, no mirroring, no
     * listener.
     */
    public static class Builder {
        private Point previewViewSize;
        private int rotation;
        private int specificCameraId;
        private boolean isMirror;
        private SurfaceView previewView;
        private boolean forEnroll;
        private boolean forRecognize;
        private CameraListener cameraListener;

        /**
         * Used only for its shape in chooseSize; null is allowed.
         */
        public Builder previewViewSize(Point previewViewSize) {
            this.previewViewSize = previewViewSize;
            return this;
        }

        /** The display's rotation, one of Surface.ROTATION_*. */
        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder specificCameraId(int specificCameraId) {
            this.specificCameraId = specificCameraId;
            return this;
        }

        /**
         * Not applied to the preview here; the flag is only handed to the listener in
         * onCameraOpened and onTakePicture.
         */
        public Builder isMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        /**
         * Required: init needs the view's holder.
         */
        public Builder previewOn(SurfaceView previewView) {
            this.previewView = previewView;
            return this;
        }

        public Builder forEnroll(boolean forEnroll) {
            this.forEnroll = forEnroll;
            return this;
        }

        public Builder forRecognize(boolean forRecognize) {
            this.forRecognize = forRecognize;
            return this;
        }

        public Builder cameraListener(CameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        /**
         * Does not validate or open anything; call init on the result.
         */
        public CommCameraAssistant build() {
            return new CommCameraAssistant(this);
        }
    }
}
