/*
 * Scans the external images table, keeping rows with a positive size and sorting them
 * newest-modified first. Each row whose path has an image extension becomes a PictureFile carrying
 * the row's id, path, MIME type, bucket, size and dates.
 */
package com.galvonex.mediapicker.load;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

public class ImageScanner extends AbsMediaScanner<BMediaFile> {
    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    }

    @Override
    protected String[] getProjection() {
        // IS_FAVORITE is requested only when SDK_INT is above Q, the same test readItem uses
        // before reading it. The two conditions must stay in step, because getColumnIndex returns
        // -1 for a column that is not in the projection.
        return  Build.VERSION.SDK_INT>Build.VERSION_CODES.Q?
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Images.Media.IS_FAVORITE,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                }:
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                };
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSelection() {
        return MediaStore.Images.Media.SIZE + " > 0";
    }

    @Override
    protected String[] getSelectionArgs() {
        // The selection has no placeholders, so no arguments are supplied.
        return null;
    }

    @Override
    protected  BMediaFile readItem(Cursor cursor){
        // Column indexes are looked up by name on each row, so the order of the projection array
        // does not matter.
        long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        BMediaFile mediaFile = null;
        // The extension check decides the row's fate: "a.JPG" is lowercased to "jpg" and accepted,
        // while "a.tiff" yields null, which loadMedia logs and skips but still counts.
        if (MediaUnity.isImageFile(path)) {
            PictureFile imageFile = new PictureFile();
            imageFile.setPath(path);
            imageFile.setMime(mime);
            imageFile.setFolderId(bucketId);
            imageFile.setFolderName(folderName);
            imageFile.setDateToken(dateTaken);
            imageFile.setLocalId(fileId);
            imageFile.setSize(fileSize);
            imageFile.setDataModify(dateModify);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                int fa= cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.IS_FAVORITE));
                imageFile.setIsFavorite(fa);
            }
            mediaFile = imageFile;
        }
        return  mediaFile;
    }
}
