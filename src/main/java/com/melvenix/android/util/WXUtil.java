/*
 * Turns a bitmap into a small JPEG by copying a square from its top-left corner.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class WXUtil {

    /**
     * 取左上角的正方形区域，压缩为JPEG数据
     */
    public static byte[] compressBitmapToJpeg(Bitmap bitmap, boolean it) {
        Bitmap compressImage = null;
        int outHeight;
        int outWidth;
        // The square's side is the shorter dimension: an 800x600 bitmap keeps its 600x600 top-left
        // region.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            outHeight = bitmap.getWidth();
            outWidth = bitmap.getWidth();
        } else {
            outHeight = bitmap.getHeight();
            outWidth = bitmap.getHeight();
        }
        // RGB_565 has no alpha channel, so the output holds no transparency.
        compressImage = Bitmap.createBitmap(outHeight, outWidth, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(compressImage);
        canvas.drawBitmap(bitmap, new Rect(0, 0, outHeight, outWidth), new Rect(0, 0, outHeight, outWidth), null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 of 100 trades detail for a very small byte array.
        compressImage.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] jpegdata = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {

        }
        return jpegdata;
    }
}
