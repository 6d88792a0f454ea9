package com.galvonex.camera.helper;

import android.graphics.Bitmap;

/**
 * Camera1 helper of the photo and video screens: the callbacks that its users implement.
 */
public class CameraHelper {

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
