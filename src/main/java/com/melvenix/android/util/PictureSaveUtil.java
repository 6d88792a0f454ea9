/*
 * Saves a bitmap as an image the phone's gallery can show, and tells the user through a toast
 * whether it worked. saveBitmap picks the format and MIME type from the file name, then hands off
 * by Android version. On Android 10 and later it inserts a pending MediaStore entry, writes the
 * bytes into it, and then clears the pending flag. On older versions it writes a file into
 * DCIM/Camera and asks the media scanner to index it.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the phone's gallery (Pictures, or DCIM/Camera before Android 10) and makes
 * new picture files visible to it.
 */
public final class PictureSaveUtil {

    private PictureSaveUtil() {
    }

    /**
     * Writes the bitmap into the gallery under fileName (".png" names are stored as PNG, others as
     * JPEG) and tells the user whether it worked.
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
        // A recycled bitmap cannot be compressed, so it is dropped silently and no toast is shown.
        if (activity == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            // The current time in milliseconds plus ".jpg" gives a name, so unnamed pictures are
            // stored as JPEG.
            fileName = System.currentTimeMillis() + ".jpg";
        }
        // Lower-casing makes "A.PNG" count as PNG; any other ending, such as ".webp", is stored as
        // JPEG under image/jpeg.
        boolean png = fileName.toLowerCase().endsWith(".png");
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String mime = png ? "image/png" : "image/jpeg";
        boolean saved;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saved = saveToMediaStore(activity.getContentResolver(), bitmap, fileName, mime, format);
        } else {
            saved = saveToCameraFolder(bitmap, fileName, format);
        }
        if (saved) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("success_save", null));
        } else {
            ToastUtils.showShortToastById(activity, R.string.save_failed);
        }
    }

    /** Asks the media scanner to add the file, so the gallery shows it. */
    public static void scanMediaFile(String path) {
        // Casting null to the listener type chooses the ImageUtils.scanFile overload that takes a
        // scan-completed listener.
        ImageUtils.scanFile(path, (android.media.MediaScannerConnection.OnScanCompletedListener) null);
    }

    private static boolean saveToMediaStore(ContentResolver resolver, Bitmap bitmap, String fileName,
                                            String mime, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // The pending flag keeps the entry hidden from other apps until its bytes are written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream or a failed compress deletes the inserted entry, so no empty picture
            // is left in the gallery.
            if (out == null || !bitmap.compress(format, 100, out)) {
                resolver.delete(uri, null, null);
                return false;
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return false;
        }
        // Clearing the values first means the update changes only IS_PENDING; setting it to 0
        // makes the picture visible.
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return true;
    }

    private static boolean saveToCameraFolder(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DCIM + File.separator + "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // The scan runs after try-with-resources has closed the stream, so the scanner reads the
        // complete file.
        scanMediaFile(file.getAbsolutePath());
        return true;
    }
}
