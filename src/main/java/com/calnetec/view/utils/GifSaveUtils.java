/*
 * Starts a view activity for the gallery's image listing, filtered to GIFs, from any context, and
 * only logs when no installed app can handle it.
 */
package com.calnetec.view.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.calnetec.common.log.LogEx;

/**
 * Opens the saved GIFs: the device's image gallery, where a saved GIF is listed.
 */
public class GifSaveUtils {
    private static final String TAG = "GifSaveUtils";

    public static void openSavedGif(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/gif");
        // The flag lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogEx.info(TAG, "openSavedGif no gallery: " + e.getMessage());
        }
    }
}
