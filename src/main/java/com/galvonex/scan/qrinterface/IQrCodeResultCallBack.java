package com.galvonex.scan.qrinterface;

/**
 * Told the outcome of a QR code task (see {@link IQrCodeManager}).
 */
public interface IQrCodeResultCallBack {

    /**
     * @param type   what the task did: 1 created a code (a Bitmap), 3 scanned a local image, 4 judged
     *               a bitmap (a QRCodeResult, null when it holds no code)
     * @param result what it gave
     */
    void onResult(int type, Object result);

    void onError(String errorMsg);

    /**
     * The scanned code was handled and the scanner should scan again.
     */
    void onRescan();
}
