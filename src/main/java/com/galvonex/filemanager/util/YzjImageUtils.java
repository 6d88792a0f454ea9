package com.galvonex.filemanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.YzjWatermark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pictures that a web page picks or shoots: the names they are kept under, the compressed copy
 * handed to the page and the watermark (user name, time, address) drawn on photos.
 */
public class YzjImageUtils {

    /**
     * Longer side of the compressed copy a page receives.
     */
    private static final int WEB_IMAGE_MAX_SIDE = 1280;

    private YzjImageUtils() {
    }

    /**
     * The name under which a picture is kept: a name without a picture extension gets ".jpg".
     */
    public static String toImageFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp")) {
            return name;
        }
        return name + ".jpg";
    }

    /**
     * Writes a compressed JPEG copy of the picture into dir, under the picture's own name.
     *
     * @return the copy's path, or the source path when the picture could not be compressed
     */
    public static String saveCompressWebImageFile(String path, String dir) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String name = toImageFileName(new File(path).getName());
        File target = new File(dir, name);
        if (target.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            name = System.currentTimeMillis() + "_" + name;
        }
        String result = ImageUtils.compressImage(WEB_IMAGE_MAX_SIDE, path, dir, name, (Bitmap.CompressFormat) null, null);
        return result == null ? path : result;
    }

    /**
     * Draws the watermark on the picture, then writes its compressed copy into dir.
     *
     * @return the copy's path, or the source path when the picture could not be compressed
     */
    public static String saveWatermarkImageFile(String path, String dir, YzjWatermark watermark) {
        applyWatermark(path, null, watermark);
        return saveCompressWebImageFile(path, dir);
    }

    /**
     * Draws the watermark's lines (first line on top) in the bottom left corner of the picture
     * and writes it to dstPath, or back to path when dstPath is null. Nothing happens without a
     * watermark.
     */
    public static void applyWatermark(String path, String dstPath, YzjWatermark watermark) {
        if (watermark == null || TextUtils.isEmpty(path)) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (String line : new String[]{watermark.getFirstLine(), watermark.getSecondLine(), watermark.getThirdLine()}) {
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.getRotateDegree(path), source)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float textSize = Math.max(12f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 24f);
        paint.setTextSize(textSize);
        paint.setShadowLayer(textSize / 8f, 0f, 0f, Color.BLACK);
        float margin = textSize;
        float lineHeight = textSize * 1.3f;
        float y = bitmap.getHeight() - margin - lineHeight * (lines.size() - 1);
        for (String line : lines) {
            canvas.drawText(line, margin, y, paint);
            y += lineHeight;
        }
        ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, dstPath == null ? path : dstPath, 90);
    }
}
