package com.galvonex.qrcode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads a picked image for decoding: a file path or a content:// address, scaled down so that
 * its longer side is at most 2048 pixels.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 2048;

    /**
     * @return the bitmap, or null when the image cannot be read
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(context, path, options);
    }

    private static Bitmap decode(Context context, String path, BitmapFactory.Options options) {
        if (!path.startsWith("content://")) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
