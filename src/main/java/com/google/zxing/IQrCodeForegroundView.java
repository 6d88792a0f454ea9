package com.google.zxing;

/**
 * The app's view drawn over the scanner's camera preview.
 */
public interface IQrCodeForegroundView {

    /** Redraws the foreground (the scan frame). */
    void drawViewfinder();
}
