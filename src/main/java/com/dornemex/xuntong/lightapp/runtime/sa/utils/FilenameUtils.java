package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * File names of local paths and of urls.
 */
public final class FilenameUtils {

    private FilenameUtils() {
    }

    /**
     * The name after the last '/' or '\'; null for null.
     */
    public static String getName(String path) {
        return org.apache.commons.io.FilenameUtils.getName(path);
    }

    /**
     * The file name of a url: the last path segment, without query or fragment (decoded); for a
     * plain path, as {@link #getName}.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getLastPathSegment() != null) {
            return uri.getLastPathSegment();
        }
        return getName(url);
    }
}
