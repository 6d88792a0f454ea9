/*
 * Builds an export file name for an image or video and copies media to it. getMediaPath uses the
 * temp path when it is set, and otherwise the extension looked up from the MIME type.
 * resolveMediaPath turns that string into an image or video export name, or gives null when
 * DocumentUtils recognises neither.
 */
package com.galvonex.filemanager.util;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.utils.CommonFileUtils;

public class YzjMediaUtils {

    private YzjMediaUtils() {
    }

    private static String resolveMediaPath(String intentFilePath) {
        if (DocumentUtils.isImageFile(intentFilePath)) {
            return CommonFileUtils.createExportImageName(intentFilePath);
        } else if (DocumentUtils.isVideoFile(intentFilePath)) {
            return CommonFileUtils.createExportVideoName(intentFilePath);
        } else {
            return null;
        }
    }

    public static String getMediaPath(String tmpPath, String mediaType) {
        if (!TextUtils.isEmpty(tmpPath)) {
            return resolveMediaPath(tmpPath);
        } else if (!TextUtils.isEmpty(mediaType)) {
            // Only the extension looked up for the MIME type reaches resolveMediaPath, so the
            // image or video check runs on that string alone.
            String mediaName = MimeUtils.getExtensionFromMimeType(mediaType);
            return resolveMediaPath(mediaName);
        } else {
            return null;
        }
    }

    public static void copyMediaTo(String fromPath, String tmpPath, String mediaType) {
        // The target comes from getMediaPath, which can be null when neither argument resolves to
        // an image or video.
        CommonFileUtils.copyImageToPictures(fromPath, getMediaPath(tmpPath, mediaType));
    }

}
