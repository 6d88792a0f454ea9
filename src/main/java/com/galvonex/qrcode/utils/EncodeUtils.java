package com.galvonex.qrcode.utils;

import android.graphics.Bitmap;

import com.galvonex.qrcode.zxing.ZXingQRCodeEncoder;

/**
 * Draws QR code images with {@link ZXingQRCodeEncoder} (UTF-8 text).
 */
public class EncodeUtils {

    private static final int DEFAULT_SIZE = 400;

    /**
     * @param logo drawn in the centre, or null
     * @return the image, or null for an empty text or when encoding fails
     */
    public static Bitmap encode(String content, int width, int height, Bitmap logo) {
        return new ZXingQRCodeEncoder().encodeQrBitmap(content, width, height, logo, "utf-8");
    }

    /**
     * A 400 x 400 code without a logo.
     */
    public static Bitmap encodeAsBitmap(String content) {
        return encode(content, DEFAULT_SIZE, DEFAULT_SIZE, null);
    }
}
