/*
 * Scans the external videos table, keeping rows with a positive size and a duration strictly
 * between the configured bounds, newest-modified first. readItem turns each row whose path has a
 * video extension into a VideoFile and returns null otherwise. setDurationRange supplies the
 * bounds, which getSelectionArgs reads each time a query is built.
 */
package com.galvonex.mediapicker.load;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

public class VideoScanner extends AbsMediaScanner<BMediaFile> {
    /**
     * The defaults of 0 and Integer.MAX_VALUE filter little, but the strict comparison still drops
     * rows whose duration is 0 or unset.
     */
    private int minDuration=0;
    private int maxDuration=Integer.MAX_VALUE;
    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    }

    @Override
    protected String[] getProjection() {
        return Build.VERSION.SDK_INT>Build.VERSION_CODES.Q?
                new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Files.FileColumns.IS_FAVORITE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                }:
                new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                };
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSelection() {
        // Both comparisons are strict, unlike the inclusive check in MediaUnity.filterValid. After
        // setDurationRange(3000, 60000), durations 3000 and 60000 are excluded and 3001 through
        // 59999 are kept.
        return  MediaStore.Video.Media.SIZE + " > 0"
                + " AND "
                + MediaStore.Video.Media.DURATION + " > ?"
                + " AND "
                + MediaStore.Video.Media.DURATION + " < ?"
                ;
    }

    @Override
    protected String[] getSelectionArgs() {
        // The first argument binds the lower bound and the second the upper, matching the order of
        // the placeholders in getSelection.
        return  new String[]{
                String.valueOf(minDuration),
                String.valueOf(maxDuration)
        };
    }

    @Override
    protected  BMediaFile readItem(Cursor cursor){
        long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // The stored duration is used as-is, with no fallback read from the file.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

        BMediaFile mediaFile = null;
        // Rows whose path lacks a listed video extension yield null, which loadMedia skips but
        // still counts.
        if (MediaUnity.isVideoFile(path)) {
            VideoFile videoFile = new VideoFile();
            videoFile.setPath(path);
            videoFile.setMime(mime);
            videoFile.setFolderId(bucketId);
            videoFile.setFolderName(folderName);
            videoFile.setDuration(duration);
            videoFile.setDateToken(dateTaken);
            videoFile.setDataModify(dateModify);
            videoFile.setLocalId(fileId);
            videoFile.setVideoThumbId(fileId);
            videoFile.setSize(fileSize);
            // IS_FAVORITE is read under the same SDK test that adds it to the projection; without
            // that test, getColumnIndex would return -1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                int fa= cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.IS_FAVORITE));
                videoFile.setIsFavorite(fa);
            }
            mediaFile = videoFile;
        }
        return  mediaFile;
    }

    /**
     * Takes effect on the next query, since the bounds are read when the query arguments are
     * built, so call it before loadMedia. The values are compared directly with the DURATION
     * column and so are in milliseconds.
     */
    public void setDurationRange(int minDuration,int maxDuration){
        this.minDuration=minDuration;
        this.maxDuration=maxDuration;
    }
}
