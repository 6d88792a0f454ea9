package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.galvonex.core.YzjFoundationEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures: the addresses of avatars in the sizes the app shows, decoding, rotating, shrinking
 * and saving bitmaps, and telling the gallery of new files.
 */
public class ImageUtils {

    /**
     * The size (px) the server scales an avatar to for lists and headers.
     */
    private static final int AVATAR_SPEC = 180;
    /**
     * The size (px) of the thumbnail sent along with a shared link.
     */
    private static final int SHARE_THUMB_SPEC = 100;
    private static final int DEFAULT_QUALITY = 85;

    protected ImageUtils() {
    }

    /**
     * The address of the avatar at the size lists and headers show; an address without a host is
     * taken as one on the app's server. Empty input gives it back.
     */
    public static String getAvatarUrl(String url) {
        return withSpec(url, AVATAR_SPEC);
    }

    /**
     * The address of the avatar at full size, for the picture viewer.
     */
    public static String getOriginalAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(absolute(url));
        if (uri.getQueryParameter("spec") == null) {
            return uri.toString();
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"spec".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * A small version of the picture, for the thumbnail of a shared link.
     */
    public static String getShareThumb(String url) {
        return withSpec(url, SHARE_THUMB_SPEC);
    }

    /**
     * The address of a picture given by its address or by its file id on the server.
     */
    public static String toImageUrl(String idOrUrl) {
        if (TextUtils.isEmpty(idOrUrl) || idOrUrl.startsWith("http")) {
            return idOrUrl;
        }
        if (idOrUrl.startsWith("/")) {
            return absolute(idOrUrl);
        }
        return YzjFoundationEnv.getBaseUrl() + "/docrest/doc/user/downloadfile?fileId=" + Uri.encode(idOrUrl);
    }

    private static String withSpec(String url, int spec) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String full = absolute(url);
        if (Uri.parse(full).getQueryParameter("spec") != null) {
            return full;
        }
        return full + (full.contains("?") ? "&spec=" : "?spec=") + spec;
    }

    private static String absolute(String url) {
        if (url.startsWith("http") || url.startsWith("file:") || url.startsWith("content:")) {
            return url;
        }
        return YzjFoundationEnv.getBaseUrl() + url;
    }

    /**
     * Tells the gallery of the file, so that it shows up there.
     */
    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        scanFile(path, null, listener);
    }

    /**
     * @param mimeType the type of the file, or null to let the scanner tell from its name
     */
    public static void scanFile(String path, String mimeType, MediaScannerConnection.OnScanCompletedListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(YzjFoundationEnv.getApplication(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, listener);
    }

    /**
     * Drops the decoded pictures the image loader keeps in memory, so that a file written anew
     * under the same path is read again.
     */
    public static void removeImageCache(String path, Context context) {
        final Context ctx = context != null ? context.getApplicationContext() : YzjFoundationEnv.getApplication();
        Runnable clear = () -> Glide.get(ctx).clearMemory();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clear);
        }
    }

    /**
     * The picture of the file, shrunk by a power of two to about the size of the screen; null
     * when it cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap turned clockwise by the angle; the same bitmap for a whole turn or null.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * How far the camera turned the picture (0, 90, 180 or 270), from its EXIF data; 0 when it
     * has none.
     */
    public static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Rewrites the picture file turned clockwise by the angle.
     */
    public static void rotateImageFile(String path, int degrees) {
        if (degrees % 360 == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Bitmap rotated = rotateBitmap(degrees, bitmap);
        saveBitmap(rotated, formatOf(path), path, DEFAULT_QUALITY);
    }

    /**
     * Saves the bitmap as a JPEG file at the path.
     *
     * @return the file, or null when it could not be written
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path, DEFAULT_QUALITY) ? new File(path) : null;
    }

    /**
     * Saves the bitmap in the format at the path, creating its folder.
     *
     * @param quality 0 to 100; PNG ignores it
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The width and height that keep the aspect of width x height with the longer side at most
     * maxSide.
     */
    public static int[] calculateTargetSize(int width, int height, int maxSide) {
        int longer = Math.max(width, height);
        if (maxSide <= 0 || longer <= maxSide) {
            return new int[]{width, height};
        }
        float scale = (float) maxSide / longer;
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /**
     * The largest power of two that, dividing width and height, leaves both at least the
     * requested size.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Shrinks the picture file so that its longer side is at most 1080 px, and rewrites it as a
     * JPEG at dstPath (or in place when dstPath is null).
     *
     * @return the path written, or the source path when nothing could be done
     */
    public static String compressImage(String path, String dstPath) {
        String target = dstPath == null ? path : dstPath;
        File dst = new File(target);
        String result = compress(1080, path, dst.getParent(), dst.getName(), null, null, null, null);
        return result == null ? path : result;
    }

    /**
     * Writes a copy of the picture with its longer side at most maxSide px (0: its own size),
     * turned upright from its EXIF data.
     *
     * @param dstDir  the folder of the copy
     * @param dstName the file name of the copy, null for one made from the time
     * @param format  JPEG when null
     * @param quality {@value #DEFAULT_QUALITY} when null
     * @return the path of the copy, or null when the picture could not be read or written
     */
    public static String compressImage(int maxSide, String path, String dstDir, String dstName,
                                       Bitmap.CompressFormat format, Integer quality) {
        return compress(maxSide, path, dstDir, dstName, format, quality, null, null);
    }

    /**
     * Like {@link #compressImage(int, String, String, String, Bitmap.CompressFormat, Integer)}, the
     * copy named from the time after namePrefix (none when null).
     *
     * @param outSize when given (two ints), takes the width and height of the copy
     */
    public static String compressImage(int maxSide, String path, String dstDir, String namePrefix,
                                       int[] outSize, Bitmap.CompressFormat format) {
        return compressImageWithExtra(maxSide, path, dstDir, namePrefix, outSize, format, null);
    }

    /**
     * Like {@link #compressImage(int, String, String, String, int[], Bitmap.CompressFormat)}, the
     * transparent parts of the picture laid over backgroundColor (none when null).
     */
    public static String compressImageWithExtra(int maxSide, String path, String dstDir, String namePrefix,
                                                int[] outSize, Bitmap.CompressFormat format, Integer backgroundColor) {
        Bitmap.CompressFormat outFormat = format == null ? Bitmap.CompressFormat.JPEG : format;
        String name = (namePrefix == null ? "" : namePrefix) + System.currentTimeMillis() + extensionOf(outFormat);
        return compress(maxSide, path, dstDir, name, outFormat, null, outSize, backgroundColor);
    }

    private static String compress(int maxSide, String path, String dstDir, String dstName,
                                   Bitmap.CompressFormat format, Integer quality, int[] outSize,
                                   Integer backgroundColor) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(dstDir)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int[] size = calculateTargetSize(options.outWidth, options.outHeight, maxSide);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, size[0], size[1]);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() != size[0] || bitmap.getHeight() != size[1]) {
            bitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
        }
        bitmap = rotateBitmap(getRotateDegree(path), bitmap);
        if (backgroundColor != null) {
            Bitmap filled = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(filled);
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = filled;
        }
        if (outSize != null && outSize.length >= 2) {
            outSize[0] = bitmap.getWidth();
            outSize[1] = bitmap.getHeight();
        }
        Bitmap.CompressFormat outFormat = format == null ? Bitmap.CompressFormat.JPEG : format;
        String name = dstName != null ? dstName : System.currentTimeMillis() + extensionOf(outFormat);
        String out = new File(dstDir, name).getPath();
        return saveBitmap(bitmap, outFormat, out, quality == null ? DEFAULT_QUALITY : quality) ? out : null;
    }

    /**
     * Writes a JPEG copy of a picture in a format that not every reader takes (e.g. HEIC),
     * decoded with the system's decoder (Android 11 and later).
     *
     * @param dstName the file name of the copy, null for one made from the time
     * @param quality {@value #DEFAULT_QUALITY} when null
     * @return the path of the copy, or null when it could not be made
     */
    public static String convertToJpeg(String path, String dstDir, String dstName, Integer quality) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(dstDir) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        try {
            Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(new File(path)),
                    (decoder, info, source) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
            String name = dstName != null ? dstName : System.currentTimeMillis() + ".jpg";
            String out = new File(dstDir, name).getPath();
            return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, out, quality == null ? DEFAULT_QUALITY : quality)
                    ? out : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap.CompressFormat formatOf(String path) {
        String lower = path.toLowerCase(java.util.Locale.US);
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    private static String extensionOf(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.WEBP) {
            return ".webp";
        }
        return ".jpg";
    }
}
