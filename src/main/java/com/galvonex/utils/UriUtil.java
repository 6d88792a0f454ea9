package com.galvonex.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galvonex.core.YzjFoundationEnv;

import java.io.File;

/**
 * Uris of the app's files that other apps may open: content Uris of the app's FileProvider
 * (authority: the package name + ".fileprovider"). Null when the file lies outside the
 * provider's paths or there is no context.
 */
public final class UriUtil {

    private UriUtil() {
    }

    public static Uri getContentUri(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        return getContentUri(context, file);
    }

    public static Uri getUriForFile(File file) {
        return getContentUri(YzjFoundationEnv.getApplication(), file);
    }

    public static Uri getFileUri(File file) {
        return getUriForFile(file);
    }

    public static Uri fromFile(File file) {
        return getUriForFile(file);
    }
}
