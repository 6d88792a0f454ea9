/*
 * Classifies a url by the extension at the end of its path, checking the video list before the
 * audio list; isPlayableFile then accepts either known kind and rejects unknown.
 */
package com.calnetec.view.utils;

import android.net.Uri;

import java.util.Locale;

/**
 * The kind of media a url points at, from its file extension.
 */
public class MediaFile {
    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_VIDEO = 1;
    public static final int FILE_TYPE_AUDIO = 2;

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "m4v", "3gp", "3gpp", "webm", "mkv", "mov", "avi", "flv", "ts", "m3u8"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr"};

    public static int getFileType(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return FILE_TYPE_UNKNOWN;
        }
        int dot = path.lastIndexOf('.');
        // No dot, or a trailing dot as in "clip.", leaves no extension, so the type is unknown.
        if (dot < 0 || dot == path.length() - 1) {
            return FILE_TYPE_UNKNOWN;
        }
        // Query and fragment are not part of the parsed path, so a url ending in "/v.MP4?t=1"
        // gives "mp4" and counts as video; Locale.US keeps the lowercasing the same under every
        // device locale.
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(extension)) {
                return FILE_TYPE_VIDEO;
            }
        }
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(extension)) {
                return FILE_TYPE_AUDIO;
            }
        }
        return FILE_TYPE_UNKNOWN;
    }

    public static boolean isPlayableFile(int fileType) {
        return fileType == FILE_TYPE_VIDEO || fileType == FILE_TYPE_AUDIO;
    }
}
