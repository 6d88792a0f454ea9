package com.google.zxing;

import android.os.Handler;

import com.google.zxing.camera.CameraManager;
import com.galvonex.qrcode.QRCodeResult;

/**
 * The app's contract between a code scanner and the screen that shows it.
 */
public interface ICodePhotoRecognize {

    interface View {

        /** Redraws the scan frame. */
        void drawViewfinder();

        /** Stops the scanning animation. */
        void stopScanAnimation();

        /** Starts the scanning animation. */
        void startScanAnimation();

        /** A code was read. */
        void handleDecode(QRCodeResult result);

        CameraManager getCameraManager();

        Handler getHandler();
    }
}
