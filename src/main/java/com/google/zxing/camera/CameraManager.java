package com.google.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The app's copy of the ZXing scanner's CameraManager: opens the back camera on a preview surface,
 * focuses it at an interval, takes pictures. Minified member names as the tree calls them.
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
        camera.setDisplayOrientation(h() ? 90 : 0);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
        handler.removeCallbacks(focusLoop);
        handler.post(focusLoop);
    }

    public synchronized void closeDriver() {
        o();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Focuses again every intervalMs while the preview runs. */
    public synchronized void k(long intervalMs) {
        focusIntervalMs = intervalMs;
        handler.removeCallbacks(focusLoop);
        if (previewing) {
            handler.post(focusLoop);
        }
    }

    /** Takes a picture (the context is the caller's screen); nothing is taken without an open camera. */
    public synchronized void p(Context caller, Camera.PictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        handler.removeCallbacks(focusLoop);
        camera.takePicture(null, null, callback);
    }

    /** Stops the preview and the focus loop. */
    public synchronized void o() {
        handler.removeCallbacks(focusLoop);
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /** True when the screen is upright, so that the camera's landscape pictures must be turned. */
    public boolean h() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
