package com.galvonex.camera.helper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.galvonex.camera.business.CaptureOpCallback;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

/**
 * Camera1 helper of the photo and video screens: opens the chosen camera, picks its preview,
 * picture and video sizes, and drives flash, focus and zoom. Also the callbacks that its users
 * implement.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /** The long side wanted for video: 1280x720. */
    private static final int VIDEO_LONG_SIDE = 1280;
    private static final int VIDEO_MAX_LONG_SIDE = 1920;

    private final RotationAdjHelper rotationHelper;
    private final OnCameraInitListener initListener;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera.Size previewSize;
    private FlashState flashState = FlashState.off;

    public CameraHelper(RotationAdjHelper rotationHelper, OnCameraInitListener initListener) {
        this.rotationHelper = rotationHelper;
        this.initListener = initListener;
    }

    /**
     * Opens the camera if it is not open, sets its sizes for a photo (shootMode) or a video, and
     * starts the preview on holder.
     *
     * @return the preview size, or null when the preview could not start (reported to callback)
     */
    public Camera.Size startPreview(SurfaceHolder holder, int maxWidth, int maxHeight, boolean shootMode,
                                    CaptureOpCallback callback) {
        if (holder == null) {
            return null;
        }
        try {
            if (camera == null) {
                camera = Camera.open(cameraId);
                if (initListener != null) {
                    initListener.onCameraOpened();
                }
            } else {
                camera.stopPreview();
            }
            Camera.Parameters params = camera.getParameters();
            Camera.Size size;
            if (shootMode) {
                size = CaptureOp.getOptimalPreviewSize(params, new Point(maxWidth, maxHeight));
                Camera.Size pictureSize = CaptureOp.chooseCameraSize(params.getSupportedPictureSizes(),
                        size.width, size.height);
                if (pictureSize != null) {
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                }
            } else {
                List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
                size = CaptureOp.getOptimalVideoSize(params.getSupportedVideoSizes(), previewSizes,
                        maxWidth, maxHeight, VIDEO_MAX_LONG_SIDE, VIDEO_LONG_SIDE, true);
                if (size == null) {
                    size = CaptureOp.getOptimalPreviewSize(params, new Point(maxWidth, maxHeight));
                }
            }
            params.setPreviewSize(size.width, size.height);
            List<String> focusModes = params.getSupportedFocusModes();
            String focusMode = shootMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    : Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            if (focusModes != null && focusModes.contains(focusMode)) {
                params.setFocusMode(focusMode);
            }
            applyFlashMode(params, flashState);
            camera.setParameters(params);
            camera.setDisplayOrientation(rotationHelper.getPreviewOrientation(cameraId, true));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewSize = size;
            YZJLog.debug(TAG, "startPreview camera=" + cameraId + ", size=" + size.width + "x" + size.height);
            if (initListener != null) {
                initListener.onPreviewReady();
            }
            return size;
        } catch (Exception e) {
            YZJLog.error(TAG, "startPreview failed: " + e.getMessage());
            release();
            if (callback != null) {
                callback.onStartPreviewError(10001, e.getMessage());
            }
            return null;
        }
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                YZJLog.error(TAG, "release failed: " + e.getMessage());
            }
            camera = null;
            YZJLog.debug(TAG, "release camera");
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    /** Takes effect when the camera is next opened. */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The size of the running preview, or null before one started. */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /** Closes this camera and picks the other one; the next startPreview opens it. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() <= 1) {
            return;
        }
        release();
        cameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Takes the camera back from the recorder. */
    public void lockCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                YZJLog.error(TAG, "lockCamera failed: " + e.getMessage());
            }
        }
    }

    /** Lets the recorder use the camera. */
    public void unlockCamera() {
        if (camera != null) {
            camera.unlock();
        }
    }

    /** Sets the front camera's vendor picture flip, where the camera has it. */
    public void setPictureFlip(String flip) {
        setFrontParameter("snapshot-picture-flip", flip);
    }

    /** Sets the front camera's vendor video flip, where the camera has it. */
    public void setVideoFlip(String flip) {
        setFrontParameter("video-flip", flip);
    }

    private void setFrontParameter(String key, String value) {
        if (camera == null || !isFrontCamera()) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.get(key) != null) {
                params.set(key, value);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            YZJLog.error(TAG, "set " + key + " failed: " + e.getMessage());
        }
    }

    public boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && (modes.contains(Camera.Parameters.FLASH_MODE_ON)
                || modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    public FlashState getFlashState() {
        return flashState;
    }

    public void setFlashState(FlashState state) {
        flashState = state;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                applyFlashMode(params, state);
                camera.setParameters(params);
            } catch (RuntimeException e) {
                YZJLog.error(TAG, "setFlashState failed: " + e.getMessage());
            }
        }
    }

    public void turnFlashOff() {
        setFlashState(FlashState.off);
    }

    private static void applyFlashMode(Camera.Parameters params, FlashState state) {
        String mode;
        switch (state) {
            case auto:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case on:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case torch:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
        }
    }

    /**
     * Focuses once; callback hears false when the camera is closed or cannot autofocus.
     *
     * @param cancelPrevious whether a focus under way is cancelled first
     */
    public void autoFocus(boolean cancelPrevious, final AutoFocusCallback callback) {
        if (camera == null) {
            if (callback != null) {
                callback.onFocusResult(false);
            }
            return;
        }
        try {
            if (cancelPrevious) {
                camera.cancelAutoFocus();
            }
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (callback != null) {
                        callback.onFocusResult(success);
                    }
                }
            });
        } catch (RuntimeException e) {
            YZJLog.error(TAG, "autoFocus failed: " + e.getMessage());
            if (callback != null) {
                callback.onFocusResult(false);
            }
        }
    }

    /**
     * Zooms to the ratio nearest scale (1.0 = no zoom).
     *
     * @return scale held within the camera's range: 1.0 up to its largest ratio
     */
    public float setZoom(float scale) {
        if (camera == null) {
            return scale;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) {
                return 1.0f;
            }
            List<Integer> ratios = params.getZoomRatios();
            float maxScale = ratios.get(ratios.size() - 1) / 100f;
            float clamped = Math.max(1.0f, Math.min(scale, maxScale));
            int target = (int) (clamped * 100);
            int index = 0;
            for (int i = 0; i < ratios.size(); i++) {
                if (Math.abs(ratios.get(i) - target) < Math.abs(ratios.get(index) - target)) {
                    index = i;
                }
            }
            params.setZoom(index);
            camera.setParameters(params);
            return clamped;
        } catch (RuntimeException e) {
            YZJLog.error(TAG, "setZoom failed: " + e.getMessage());
            return scale;
        }
    }

    /** The camera was opened, and its preview started. */
    public interface OnCameraInitListener {

        void onCameraOpened();

        void onPreviewReady();
    }

    /** A picture being taken: the shutter, then the picture itself. */
    public interface TakePictureListener {

        void onShutter(boolean success);

        /**
         * @param isVertical whether the picture was taken upright
         */
        void onPictureTaken(boolean success, Bitmap bitmap, boolean isVertical, int w, int h);
    }

    /** A taken picture written to a file; errCode tells why it failed (see CaptureOp). */
    public interface OnPhotoSaveListener {

        void onPhotoSaved(boolean success, Bitmap bitmap, int errCode);
    }

    /** The outcome of one autofocus. */
    public interface AutoFocusCallback {

        void onFocusResult(boolean success);
    }
}
