package com.yalantis.ucrop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Stand-in for uCrop's BitmapCropCallback (com.yalantis.ucrop): the saved crop, with its offset in
 * the decoded picture and its size, or why it failed.
 */
public interface BitmapCropCallback {

    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(@NonNull Throwable t);
}
