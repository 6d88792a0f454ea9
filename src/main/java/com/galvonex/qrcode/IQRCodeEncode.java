package com.galvonex.qrcode;

import android.graphics.Bitmap;

/**
 * Draws a QR code image for a text, optionally with a logo in its centre.
 */
public interface IQRCodeEncode {

    /**
     * @param ecString the character set of the text, e.g. "utf-8"
     * @return the image, or null for an empty text or when encoding fails
     */
    Bitmap encodeQrBitmap(String qrStr, int width, int height, Bitmap logoBitmap, String ecString);
}
