/*
 * Turns text into a QR code bitmap: createQrCode encodes the content with ZXing's QRCodeWriter as
 * UTF-8 with a one-module margin, copies the resulting bit matrix into an ARGB pixel array row by
 * row, and builds the bitmap from that array.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes as bitmaps (ZXing).
 */
public class CodeUtils {

    /** A size x size QR code of content, black on white; null when it cannot be encoded. */
    public static Bitmap createQrCode(String content, int size) {
        // Null or empty content, and a size of zero or less, return null before any encoding is
        // tried.
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        // The bitmap takes the matrix's width and height as returned by the writer.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: in a matrix 200 wide, module (3, 2) lands at index
                // 2 * 200 + 3 = 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
