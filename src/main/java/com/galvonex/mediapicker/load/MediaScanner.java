/*
 * Scans images and videos together in the external files table, keeping rows whose media type is
 * image or video, whose size is positive and whose MIME type is set, newest-modified first.
 * readItem classifies each row by its path extension, building a PictureFile for image extensions,
 * a VideoFile for video extensions and null for anything else. For a video with no stored
 * duration, it reads the length from the file itself.
 */
package com.galvonex.mediapicker.load;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;

import java.util.ArrayList;

public class MediaScanner extends AbsMediaScanner<BMediaFile> {
    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    }

    @Override
    protected String[] getProjection() {
        // A list is used so IS_FAVORITE can be appended only above Q, matching the guarded reads
        // in both branches of readItem.
        ArrayList<String> list = new ArrayList<>();
        list.add(MediaStore.Files.FileColumns._ID);
        list.add(MediaStore.Files.FileColumns.MEDIA_TYPE);
        list.add(MediaStore.Files.FileColumns.DATA);
        list.add(MediaStore.Files.FileColumns.MIME_TYPE);
        list.add(MediaStore.Files.FileColumns.BUCKET_ID);
        list.add(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
        list.add(MediaStore.Files.FileColumns.DURATION);
        list.add(MediaStore.Files.FileColumns.SIZE);
        list.add(MediaStore.Files.FileColumns.DATE_MODIFIED);
        list.add(MediaStore.Files.FileColumns.DATE_TAKEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            list.add(MediaStore.Files.FileColumns.IS_FAVORITE);
        }
        return list.toArray(new String[0]);
    }

    @Override
    protected Uri getContentUri() {
        // The files table spans every file type on the external volume, which is why the selection
        // must narrow it to images and videos.
        return  MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String getSelection() {
        // The two placeholders are bound in order to the image and video media-type values from
        // getSelectionArgs, so the count of "?" here and of entries there must match.
        return  "("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + ")" + " AND "
                + MediaStore.Files.FileColumns.SIZE + ">0" +  " AND "
                + MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL";
    }

    @Override
    protected String[] getSelectionArgs() {
        return  new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
    }

    @Override
    protected  BMediaFile readItem(Cursor cursor){
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        int mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION));
        long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));

        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

        BMediaFile mediaFile = null;
        // The path extension alone picks the branch, so a row that passed the media-type filter
        // still returns null when its extension is in neither list.
        if (MediaUnity.isImageFile(path)) {
            PictureFile imageFile = new PictureFile();
            imageFile.setPath(path);
            imageFile.setMime(mime);
            imageFile.setFolderId(bucketId);
            imageFile.setFolderName(folderName);
            imageFile.setDateToken(dateTaken);
            imageFile.setDataModify(dateModify);
            imageFile.setLocalId(id);
            imageFile.setSize(fileSize);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                int fa= cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.IS_FAVORITE));
                imageFile.setIsFavorite(fa);
            }
            mediaFile = imageFile;
        } else if (MediaUnity.isVideoFile(path)) {
            YZJLog.debug("MediaPicker", "video metadata id: " + id + ", path: " + path + ", duration: " + duration);
            VideoFile videoFile = new VideoFile();
            videoFile.setPath(path);
            videoFile.setMime(mime);
            videoFile.setFolderId(bucketId);
            videoFile.setFolderName(folderName);

            // When the stored duration is zero or less and a path exists, the length is read from
            // the file. That value is scaled by 1000 to the millisecond unit of the DURATION
            // column, so 12 becomes 12000.
            if (duration <= 0 && !TextUtils.isEmpty(path)) {
                // 尝试从媒体文件获取视频总时长
                duration = FileUtils.getVideoDuration(path)*1000L;
                YZJLog.debug("MediaPicker", "video duration from MediaMetadataRetriever: " + duration);
            }

            videoFile.setDuration(duration);
            videoFile.setDateToken(dateTaken);
            videoFile.setLocalId(id);
            // The same row id serves as both the local id and the thumbnail id.
            videoFile.setVideoThumbId(id);
            videoFile.setSize(fileSize);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                int fa= cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.IS_FAVORITE));
                videoFile.setIsFavorite(fa);
            }
            mediaFile = videoFile;
        }
        return  mediaFile;
    }
}
