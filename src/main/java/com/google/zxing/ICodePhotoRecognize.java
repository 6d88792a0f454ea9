package com.google.zxing;

import android.os.Handler;

import com.google.zxing.camera.CameraManager;
import com.galvonex.qrcode.QRCodeResult;

/**
 * The app's contract between a code scanner and the screen that shows it. Minified member names as
 * the tree calls them.
 */
public interface ICodePhotoRecognize {

    interface View {

        /** Redraws the scan frame. */
        void a();

        /** Stops the scanning animation. */
        void b();

        /** Starts the scanning animation. */
        void c();

        /** A code was read. */
        void d(QRCodeResult result);

        CameraManager getCameraManager();

        Handler getHandler();
    }
}
