package com.alnedex.print.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Images for the 80 mm thermal printer (576 dots a line), sent as raster bit images.
 */
public class BitmapUtil {

    private static final int MAX_WIDTH = 576;

    /**
     * Scales an image wider than the paper down to the paper's width, keeping its proportions.
     */
    public static Bitmap resize(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= MAX_WIDTH) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, height, true);
    }

    /**
     * The "GS v 0" command printing the pixels (ARGB, row by row) as black dots where a pixel is
     * dark and not transparent.
     */
    public static byte[] toPrintData(int[] pixels, int width, int height) {
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
