package com.melvenix.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ocrm.im.R;

/**
 * SurfaceView that shows the camera preview in portrait. While continuous autofocus moves, it
 * pulses a head overlay image.
 */
public class MobilePhotoCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean clearImageOnStart;
    private boolean autoFocusEnabled;

    private SurfaceHolder surfaceHolder;
    private ImageView headImage;

    public MobilePhotoCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateHeadScale(boolean zoomIn) {
        Animation scaleAnimation = null;

        // Both scales pivot on the image centre. Zoom in grows from 50% to 100%, zoom out shrinks
        // from 100% to 50%, each over 100 ms. fillAfter keeps the final size.
        if (zoomIn)
            scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);

        headImage.startAnimation(scaleAnimation);
    }

    static void applyZoomAnimation(MobilePhotoCameraPreview onwer, boolean zoomIn) {
        onwer.animateHeadScale(zoomIn);
    }

    @TargetApi(16)
    private void startCameraPreview(SurfaceHolder holder) {
        try {

            // Without a surface the preview cannot start, so it returns silently. Camera errors
            // below are also swallowed and leave the preview off.
            if (holder == null || holder.getSurface() == null) {
                return;
            }

            camera.setPreviewDisplay(holder);
            // Rotates the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);

            if (autoFocusEnabled) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);

                if (clearImageOnStart)
                    clearHeadImage();
                else
                    headImage.setImageResource(R.drawable.login_img_headpic_bg_normal);

                // The focus-move callback needs API 16, which is why the method has @TargetApi.
                // The head shrinks while focus moves and grows back when it stops.
                camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {

                    @Override
                    public void onAutoFocusMoving(boolean showZoom, Camera camera) {
                        if (showZoom)
                            MobilePhotoCameraPreview.applyZoomAnimation(MobilePhotoCameraPreview.this, false);
                        else
                            MobilePhotoCameraPreview.applyZoomAnimation(MobilePhotoCameraPreview.this, true);
                    }
                });
            }
            camera.startPreview();
        } catch (Exception var) {

        }
    }

    private void stopCameraPreview() {
        try {
            camera.stopPreview();
        } catch (Exception var) {

        }
    }

    public void clearHeadImage() {

        headImage.clearAnimation();
        headImage.setImageResource(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null)
            return;

        // Stopped before restarting so the preview picks up the changed surface.
        stopCameraPreview();
        startCameraPreview(holder);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        surfaceHolder = holder;

        startCameraPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCameraPreview();


    }
}
