package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Copies pictures the user edited or took into the public Pictures folder, when the company's
 * "save photos to album" setting (MMkvUtil's photo save status, "1" = on) is on.
 */
public final class SaveMediaToAlbumUtils {

    private SaveMediaToAlbumUtils() {
    }

    /**
     * Copies the picture at path into the album under a fresh name (keeping its extension) and
     * has the media scanner pick it up. Does nothing when the setting is off or the file is missing.
     */
    public static void saveImageToAlbumIfEnabled(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        if (!"1".equals(MMkvUtil.getPhotoSaveStatus(context))) {
            return;
        }
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot + 1) : null;
        CommonFileUtils.copyImageToPictures(path, CommonFileUtils.createImageName(ext));
    }
}
