package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

/**
 * Turns a content or file Uri into a path on disk, copying the content into a given folder when
 * the provider does not expose a readable file, and decodes URL-encoded text.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * URL-decodes text with the named charset. Text that cannot be decoded (bad escape, unknown
     * charset) is returned unchanged; null gives null.
     */
    public static String decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
        } catch (Exception e) {
            return text;
        }
    }

    /** A readable path for the uri: its own file when there is one, else a copy in dir. */
    public static String getPath(Context context, Uri uri, String dir) {
        return getFilePathFromUri(context, uri, dir);
    }

    /** Same as {@link #getPath(Context, Uri, String)}. */
    public static String getFilePath(Context context, Uri uri, String dir) {
        return getFilePathFromUri(context, uri, dir);
    }

    /** Same as {@link #getPath(Context, Uri, String)}. */
    public static String getPathFromUri(Context context, Uri uri, String dir) {
        return getFilePathFromUri(context, uri, dir);
    }

    /**
     * The file behind the uri when it can be read (file uri, or the media store's DATA column);
     * otherwise the content is copied into dir and the copy's path returned. Null when nothing
     * can be read.
     */
    public static String getFilePathFromUri(Context context, Uri uri, String dir) {
        if (context == null || uri == null) {
            return null;
        }
        String own = readablePath(context, uri);
        if (own != null) {
            return own;
        }
        return copyToDir(context, uri, dir);
    }

    /**
     * A path under dir for the uri: a file uri gives its own file, any other uri is copied into
     * dir, so the caller gets a file the app may read and keep.
     */
    public static String getLocalFilePath(Context context, Uri uri, String dir) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return path != null && new File(path).canRead() ? path : null;
        }
        return copyToDir(context, uri, dir);
    }

    private static String readablePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            path = queryString(context, uri, MediaStore.MediaColumns.DATA);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return null;
    }

    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
            // providers that do not know the column throw; the caller falls back to a copy
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToDir(Context context, Uri uri, String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        File target = new File(folder, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
