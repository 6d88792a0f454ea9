package com.galvonex.func.scan;

/**
 * Told by {@link IMScanManager} what a scanned code turned out to be.
 */
public interface ScanResultListener {

    void showOriginalText(String text);

    void decryptDESText(String result);

    void jumpToWebViewActivity(String url, String appId);

    void scanLoginSuccess();

    void scanLoginFailed(String message, int status);
}
