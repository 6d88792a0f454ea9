/*
 * Static helpers that open one local picture in the preview screen. Each method clears
 * MPConfigManager, wraps the path in a PictureFile inside a one-element list, and configures a
 * MediaPreview. previewPictureForResult starts it for a result with the original option shown.
 * previewPicture starts it without a result, hides the bottom bar, and turns off the original and
 * edit options.
 */
package com.galvonex.mediapicker;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.business.builder.MediaPreview;
import com.galvonex.mediapicker.manage.core.MPConfigManager;

import java.util.ArrayList;

public class MediaTool {
    /**
     * Private so the class is used only through its static methods.
     */
    private MediaTool() {
    }

    public static void previewPictureForResult(Activity activity, String path, int requestCode, String from) {
        // Cleared before the preview is configured, in the same way MediaPicker.launch does before
        // its own launch.
        MPConfigManager.getInstance().clear();
        BMediaFile mediaFile = new PictureFile();
        mediaFile.setPath(path);
        ArrayList<BMediaFile> files = new ArrayList<>();
        files.add(mediaFile);

        // Anchor 0 and max count 1 match the single-file list, so the preview opens on that
        // picture.
        MediaPreview.newInstance(activity)
                .setAnchorPosition(0)
                .setMaxCount(1)
                .setPageFrom(3)
                .setDisplayFileList(files)
                .setHideTopBar(true)
                .setShowType(0)
                .setShowOriginal(true)
                .setEnableGesture(false)
                .setShowCountOnSendBtn(false)
                .setTransformHeicPng(true)
                .setFromWhere(from)
                .startForResult(requestCode);

    }

    public static void previewPicture(Activity activity, String path, String from) {
        MPConfigManager.getInstance().clear();
        BMediaFile mediaFile = new PictureFile();
        mediaFile.setPath(path);
        ArrayList<BMediaFile> files = new ArrayList<>();
        files.add(mediaFile);

        // The differences from previewPictureForResult are the hidden bottom bar, edit and
        // original turned off, and start in place of startForResult.
        MediaPreview.newInstance(activity)
                .setAnchorPosition(0)
                .setMaxCount(1)
                .setPageFrom(3)
                .setDisplayFileList(files)
                .setHideTopBar(true)
                .setHideBottomBar(true)
                .setShowType(0)
                .setShowOriginal(false)
                .setShowEdit(false)
                .setEnableGesture(false)
                .setShowCountOnSendBtn(false)
                .setTransformHeicPng(true)
                .setFromWhere(from)
                .start();

    }
}
