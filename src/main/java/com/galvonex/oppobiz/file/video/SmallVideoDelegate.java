package com.galvonex.oppobiz.file.video;

import android.app.Activity;

import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.melvenix.android.domain.KdFileInfo;

/**
 * Plays a video file of a file list (group files) in the video player page.
 */
public class SmallVideoDelegate {

    private SmallVideoDelegate() {
    }

    /**
     * The list entry carries no duration, so the player is opened without one; the size is the
     * file length in bytes.
     */
    public static void openVideo(Activity activity, KdFileInfo info) {
        CompleteVideoActivity.startWithPlayKdFileInfo(activity, info, "", String.valueOf(info.getFileLength()), "");
    }
}
