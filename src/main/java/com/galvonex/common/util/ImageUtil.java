package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: drawable and byte conversions, scaling, EXIF rotation, and saving to a file or
 * to the shared gallery.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own bitmap, otherwise the drawable drawn at its
     * intrinsic size (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** A filtered copy of the bitmap at exactly width x height. */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** The bitmap encoded in bytes (JPEG, PNG, ...); null when empty or not an image. */
    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The image file decoded; null when it is missing or not an image. */
    public static Bitmap decodeFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The clockwise rotation (0, 90, 180, 270) the photo's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap to path (parent folders are created) at full quality.
     *
     * @param recycle recycle the bitmap once written, for callers that only made it to save it
     * @return whether the file was written
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Saves the bitmap into the shared gallery as fileName. relativePath is the folder relative to
     * the shared storage root (e.g. under {@link Environment#DIRECTORY_DCIM}): from Android 10 the
     * image goes through MediaStore, before that it is written there and the media scanner told.
     *
     * @return whether the image was saved
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String relativePath,
                                              String fileName, Bitmap.CompressFormat format) {
        if (context == null || bitmap == null || bitmap.isRecycled() || fileName == null) {
            return false;
        }
        String mimeType = format == Bitmap.CompressFormat.PNG ? "image/png"
                : format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    relativePath != null ? relativePath : Environment.DIRECTORY_DCIM);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            boolean written = false;
            try (OutputStream out = resolver.openOutputStream(uri)) {
                written = out != null && bitmap.compress(format, 100, out);
            } catch (IOException e) {
                written = false;
            }
            if (!written) {
                resolver.delete(uri, null, null);
                return false;
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return true;
        }
        File dir = relativePath != null
                ? new File(Environment.getExternalStorageDirectory(), relativePath)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dir, fileName);
        if (!saveBitmapToFile(bitmap, file.getAbsolutePath(), format, false)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
