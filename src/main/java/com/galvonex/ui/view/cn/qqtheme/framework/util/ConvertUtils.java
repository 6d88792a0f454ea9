package com.galvonex.ui.view.cn.qqtheme.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Conversions of the bundled picker framework.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** The image encoded in bytes (e.g. a decoded base64 icon); null when empty or not an image. */
    public static Bitmap toBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
