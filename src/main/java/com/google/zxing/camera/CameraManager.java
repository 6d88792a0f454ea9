package com.google.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The app's copy of the ZXing scanner's CameraManager: opens the back camera on a preview surface,
 * focuses it at an interval, takes pictures.
 */
public final class CameraManager {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private long focusIntervalMs;

    private final Runnable focusLoop = new Runnable() {
        @Override
        public void run() {
            if (camera == null || !previewing || focusIntervalMs <= 0) {
                return;
            }
            try {
                camera.autoFocus((success, c) -> handler.postDelayed(focusLoop, focusIntervalMs));
            } catch (RuntimeException e) {
                // Focus is not supported or the camera is busy: try again later.
                handler.postDelayed(focusLoop, focusIntervalMs);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the camera on the surface and starts the preview. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera not available", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        CameraConfigurationManager.configure(camera);
        camera.setDisplayOrientation(isPortrait() ? 90 : 0);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
        handler.removeCallbacks(focusLoop);
        handler.post(focusLoop);
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Focuses again every intervalMs while the preview runs. */
    public synchronized void setAutoFocusInterval(long intervalMs) {
        focusIntervalMs = intervalMs;
        handler.removeCallbacks(focusLoop);
        if (previewing) {
            handler.post(focusLoop);
        }
    }

    /** Takes a picture (the context is the caller's screen); nothing is taken without an open camera. */
    public synchronized void takePicture(Context caller, Camera.PictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        handler.removeCallbacks(focusLoop);
        camera.takePicture(null, null, callback);
    }

    /** Stops the preview and the focus loop. */
    public synchronized void stopPreview() {
        handler.removeCallbacks(focusLoop);
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /**
     * Sends one preview frame to target as message what: obj holds the NV21 bytes, arg1 and arg2
     * the frame's width and height. Nothing is sent while no preview runs.
     */
    public synchronized void requestPreviewFrame(Handler target, int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback((data, c) -> {
            Camera.Size size = c.getParameters().getPreviewSize();
            target.obtainMessage(what, size.width, size.height, data).sendToTarget();
        });
    }

    /** Turns the flash light on or off, where the camera has one. */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Zooms to the supported ratio nearest to scale (1 is no zoom).
     *
     * @return the ratio applied; 1 without an open camera or zoom support
     */
    public synchronized float setZoom(float scale) {
        if (camera == null) {
            return 1f;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> ratios = parameters.getZoomRatios();
        if (!parameters.isZoomSupported() || ratios == null || ratios.isEmpty()) {
            return 1f;
        }
        // Ratios are in hundredths: 100 is no zoom.
        int target = Math.round(scale * 100);
        int index = 0;
        for (int i = 1; i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) - target) < Math.abs(ratios.get(index) - target)) {
                index = i;
            }
        }
        parameters.setZoom(index);
        camera.setParameters(parameters);
        return ratios.get(index) / 100f;
    }

    /** True when the screen is upright, so that the camera's landscape pictures must be turned. */
    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
