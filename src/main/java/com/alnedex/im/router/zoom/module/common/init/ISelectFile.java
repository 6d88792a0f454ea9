package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

/**
 * The host's file picker for sharing a file in a meeting; the pick comes back to the activity with
 * requestCode, its id and name under the given extra keys.
 */
public interface ISelectFile {

    void selectFileShare(Activity activity, String whoShare, int requestCode);

    String getFileCallbackIntentIdKey();

    String getFileCallbackIntentNameKey();
}
