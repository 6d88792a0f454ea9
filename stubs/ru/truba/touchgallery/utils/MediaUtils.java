package ru.truba.touchgallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Stand-in for TouchGallery's media helper (ru.truba.touchgallery), which no registry here serves:
 * finds the thumbnail the media store already holds for a video.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** The file path of the media store's thumbnail of the video with this row id, or null. */
    @SuppressWarnings("deprecation")
    public static String getVideoThumbnailPath(Context context, long videoId) {
        if (context == null || videoId < 0) {
            return null;
        }
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
