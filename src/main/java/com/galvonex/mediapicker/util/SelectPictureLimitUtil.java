/*
 * Checks pictures against byte-size and pixel limits and prepares them for upload. isOverLimit
 * compares either a file on disk or recorded metadata against a PictureLimitConfig, and
 * processPicture compresses an image, converting HEIC to JPG on one GIF path.
 */
package com.galvonex.mediapicker.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.ImageUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.mediapicker.manage.PictureLimitConfig;

import java.io.File;

/**
 * 上传图片的的工具类
 *
 */

public class SelectPictureLimitUtil {

    private SelectPictureLimitUtil() {
    }

    /**
     * 获取图片的上限
     *
     * @return
     */
    public static PictureLimitConfig getDefaultLimitConfig() {
        // 20971520 bytes is 20 × 1024 × 1024 (20 MiB), with a 12000 px cap on width and on height.
        return PictureLimitConfig.getInstance(20971520L, 12000, 12000);
    }

    /**
     * 效验 图片大小或宽高是否超出限制
     *
     * @return 超出限制返回true 否则false
     */
    public static boolean isOverLimit(String path, PictureLimitConfig config) {
        // A null path or config returns false. The dimensions come from FunctionUtil.getImageSize,
        // so an EXIF-rotated photo is checked with width and height swapped as displayed.
        if (path != null && config != null) {
            long diffSize = config.getImageLimitSizeOfByte();
            int diffWidth = config.getImageLimitWidthOfPx();
            int diffHeight = config.getImageLimitHeightOfPx();
            File file = new File(path);
            int[]wh = FunctionUtil.getImageSize(path);
            // Any one limit is enough: for example, a 25 MiB file of 800×600 returns true on size
            // alone.
            return file.length() > diffSize || wh[0] > diffWidth || wh[1] > diffHeight;
        }
        return false;
    }

    /**
     * 按消息里记录的文件大小和宽高效验是否超出默认上限
     *
     * @return 超出限制返回true 否则false
     */
    public static boolean isOverLimit(String size, int width, int height) {
        // A missing or non-numeric size counts as 0, so only the dimensions decide then.
        PictureLimitConfig config = getDefaultLimitConfig();
        long bytes = 0L;
        if (!TextUtils.isEmpty(size)) {
            try {
                // For example, " 20971521 " trims to one byte over the default limit and returns
                // true.
                bytes = Long.parseLong(size.trim());
            } catch (NumberFormatException ignored) {
                bytes = 0L;
            }
        }
        return bytes > config.getImageLimitSizeOfByte()
                || width > config.getImageLimitWidthOfPx()
                || height > config.getImageLimitHeightOfPx();
    }

    /**
     * 压缩图片
     *
     * @return 处理后的图片路径，不处理时返回null
     */
    public static String processPicture(String imagePath, String dstDir
            , boolean isGif, boolean isOriginal, boolean isCompressJpg) {
        // GIF 且 isOriginal 为 false 时不压缩，仅按需将 HEIC 转为 JPG
        if ((FunctionUtil.isGifFile(imagePath) || isGif) && !isOriginal) {
            if (isCompressJpg && FunctionUtil.isHeicFile(imagePath)) {
                // HEIC is converted to JPG here. Android R and later uses ImageUtils.convertToJpeg; older
                // versions use ImageUtils.compressImage with width 0.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ?
                        ImageUtils.convertToJpeg(imagePath, dstDir, null, null)
                        : ImageUtils.compressImage(0, imagePath, dstDir, null, (Bitmap.CompressFormat) null, null);
            }
            // Null tells the caller to keep imagePath unchanged.
            return null;
        }

        // 按网络情况选择压缩后的宽度
        int realWidth = NetworkUtils.isWifiConnected() ? 1080 : 720;
        // Every non-GIF image, and any image with isOriginal true, reaches this compression step.
        String dstImagePath = ImageUtils.compressImage(realWidth, imagePath, dstDir, null, (Bitmap.CompressFormat) null, null);
        return dstImagePath;
    }

    /**
     * 原图-展示超上限
     */
    public static boolean isOverSizeOrDimension(String filePath, int maxSide, int minSide) {
        // An empty path returns false. Unlike isOverLimit, the sides come from the caller rather
        // than from the file, and only the size is read from disk. The limits match
        // getDefaultLimitConfig; for example, maxSide 13000 returns true.
        if (TextUtils.isEmpty(filePath))
            return false;

        int maxFileSize = 20971520;
        int maxDimension = 12000;
        boolean overSize = FileUtils.getFileSize(filePath) > maxFileSize;
        boolean overDimension = maxSide > maxDimension || minSide > maxDimension;

        return overSize || overDimension;
    }
}
