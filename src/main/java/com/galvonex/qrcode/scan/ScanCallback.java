package com.galvonex.qrcode.scan;

import com.galvonex.qrcode.QRCodeResult;

/**
 * Told by a scanner ({@link ScanManagerImpl}) about its preview surface, its camera and the codes
 * it reads.
 */
public interface ScanCallback {

    /** The preview surface exists: the camera may be opened now. */
    void onCreated();

    void onCameraOpenSuccessed();

    void onCameraError();

    void onResult(QRCodeResult result);
}
