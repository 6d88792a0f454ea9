package com.galvonex.scan.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.IQrCodeForegroundView;
import com.galvonex.scan.AutoScannerView;

/**
 * The scan frame drawn over the camera preview of the QR screen: a strip for barcodes
 * ("barCode"), a square otherwise.
 */
public class QrCodeForegroundPreview extends AutoScannerView implements IQrCodeForegroundView {

    private static final int FRAME_STYLE_STRIP = 0;
    private static final int FRAME_STYLE_SQUARE = 1;

    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanType the intent's code format: "barCode" or "qrCode"
     */
    public void setScanType(String scanType) {
        setParams("barCode".equals(scanType) ? FRAME_STYLE_STRIP : FRAME_STYLE_SQUARE, null);
        requestLayout();
    }

    @Override
    public void drawViewfinder() {
        invalidate();
    }
}
