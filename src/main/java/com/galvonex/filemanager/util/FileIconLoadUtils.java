package com.galvonex.filemanager.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvonex.biz.filemanager.R;
import com.galvonex.newfloatapp.NewFloatImageUtils;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.YzjFileTypeUtils;

import java.io.File;

/**
 * The icon of a file in the file lists (by its type, from the extension), and thumbnails of local
 * pictures and videos.
 */
public final class FileIconLoadUtils {

    private FileIconLoadUtils() {
    }

    /**
     * The icon for an extension ("pdf", "DOCX"...); folders get the folder icon.
     */
    public static int getFileIconResId(String ext, boolean isDir) {
        if (isDir) {
            return R.drawable.float_icon_folder;
        }
        return NewFloatImageUtils.INSTANCE.getFileIconRes(ext == null ? "" : ext);
    }

    /**
     * Same icon for encrypted, smart and stored files: the type alone picks it.
     */
    public static int getFileIconResId(String ext, boolean isDir, boolean isEncrypted, boolean isSmartFile,
                                       boolean isStore) {
        return getFileIconResId(ext, isDir);
    }

    /**
     * The icon for a file name ("report.pdf"), by the part after its last dot, or for an extension
     * alone ("pdf"), as ImageUitls.getFileIcon's callers pass it. isIcon is the callers' icon-size
     * flag (the file preview passes true for its file), never a folder. A picture's icon is
     * v10_file_icon_image, which those callers compare with to tell pictures (GroupFileHelper.isImageFile).
     */
    public static int getFileIconRes(String fileName, boolean isIcon, boolean support, boolean isPrivate,
                                     boolean isStore) {
        String ext = fileName != null && fileName.indexOf('.') < 0 ? fileName : extensionOf(fileName);
        if (YzjFileTypeUtils.getFileType(ext) == YZJFileType.IMAGE) {
            return R.drawable.v10_file_icon_image;
        }
        return getFileIconResId(ext, false, isPrivate, false, isStore);
    }

    public static int getFileIconResByName(String fileName) {
        return getFileIconResId(extensionOf(fileName), false);
    }

    /**
     * The picture at filePath, cropped to the view; placeholder while it loads, error when it
     * can't be read.
     */
    public static void loadImageThumbnail(Activity activity, String filePath, ImageView imageView,
                                          int placeholder, int error) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity)
                .load(new File(filePath))
                .apply(new RequestOptions().centerCrop().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * The first frame of the video at filePath.
     */
    public static void loadVideoThumbnail(Activity activity, String filePath, ImageView imageView,
                                          int placeholder, int error) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity)
                .load(new File(filePath))
                .apply(RequestOptions.frameOf(0).centerCrop().placeholder(placeholder).error(error))
                .into(imageView);
    }

    private static String extensionOf(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
