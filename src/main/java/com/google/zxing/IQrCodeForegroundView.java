package com.google.zxing;

/**
 * The app's view drawn over the scanner's camera preview. Minified member names as the tree calls
 * them.
 */
public interface IQrCodeForegroundView {

    /** Redraws the foreground (the scan frame). */
    void a();
}
