/*
 * Groups static image helpers: size-capped JPEG compression, a soft-reference bitmap list emptied
 * by clearCache, cache directories under the configured image directory, and file-icon and
 * image-extension lookups. Icon lookups delegate to FileIconLoadUtils. The nested Cache class
 * creates its news, logo and share directories once, when the class is first initialized.
 */
package com.dornemex.eas.eclite.ui.image.lib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.galvonex.filemanager.util.FileIconLoadUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ImageUitls {
    public static final String TAG = "ImageUitls";

    public enum ImageStatus {
        NEWS, NEWSITEM, THUMBDATA, IMAGEDATA, IMAGELOGO
    }

    public static byte[] compressToJpeg(Bitmap bmp) {
        ByteArrayOutputStream fOut = null;
        try {
            fOut = new ByteArrayOutputStream();
            int quality = 100;
            // Starts at quality 100 and lowers it by 10 per pass while the output exceeds 200 KB
            // by integer division, so only 201 KB or more (205,824 bytes) triggers another pass.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut); // 初次最高100%
            while (fOut.size() / 1024 > 200) {
                fOut.reset(); // 超过200KB则降低质量重新压缩
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
                // The pass at quality 10 is the last, so the result can still exceed 200 KB.
                if (quality <= 10) {
                    break;
                }
                quality = quality > 10 ? quality - 10 : quality;
            }

        } catch (Exception e) {
            YZJLog.error(TAG, "exception:" + e.getMessage());
            // Any exception, including one from a null bitmap, is logged and yields null.
            return null;
        }
        return fOut.toByteArray();
    }

    /**
     * 清理图片资源
     */
    public static void clearCache() {
        for (SoftReference<Bitmap> reference : cache) {
            reference.clear();
        }
        cache.clear();
    }

    private static List<SoftReference<Bitmap>> cache = new ArrayList<SoftReference<Bitmap>>();

    public static class Cache {
        public static String newsDir = ECContextParameter.imageDir + File.separator + "news"
                + File.separator;
        public static String logoDir = ECContextParameter.imageDir + File.separator + "logo"
                + File.separator;
        public static String shareDir = ECContextParameter.imageDir + File.separator + "share"
                + File.separator;

        static {
            // Runs once, on first use of Cache. The paths reflect ECContextParameter.imageDir at
            // that moment, and mkdirs results are not checked.
            createCacheDirs();
        }

        private static void createCacheDirs() {
            File fldir = new File(newsDir);
            if (!fldir.exists()) {
                fldir.mkdirs();
            }
            fldir = new File(logoDir);
            if (!fldir.exists()) {
                fldir.mkdirs();
            }
            fldir = new File(shareDir);
            if (!fldir.exists()) {
                fldir.mkdirs();
            }
        }
    }

    /**
     * 判断地址是否带http协议
     */
    public static boolean isHttpUrl(String pictureAddress) {
        return pictureAddress.startsWith("http://") || pictureAddress.startsWith("https://");
    }


    /**
     * 获取文件icon id
     */
    public static int getFileIcon(String fileName, final boolean isIcon) {
        // The second argument is passed on as the directory flag; the support, private and store
        // options are false.
        return getFileIconInternal(fileName, isIcon, false, false, false);
    }

    /**
     * 获取文件icon id
     */
    public static int getFileIconWithOptions(String fileName, final boolean isDir, boolean support, boolean isprivate) {
        // The store option is always false here.
        return getFileIconInternal(fileName, isDir, support, isprivate, false);
    }

    private static int getFileIconInternal(String fileName, final boolean isDir, boolean support, boolean isprivate, boolean isstore) {
        return FileIconLoadUtils.getFileIconRes(fileName, isDir, support, isprivate, isstore);
    }

    /**
     * 仅根据文件名来查找图标
     */
    public static int getFileIconForName(String fileName) {
        return FileIconLoadUtils.getFileIconResByName(fileName);
    }

    /**
     * 判断是否为图片类型文件
     *
     * @param fileKey 文件名
     */
    @SuppressLint("DefaultLocale")
    public static boolean isImageFile(String fileKey) {

        // Null or empty input is not an image.
        if (StringUtils.isEmpty(fileKey)) {
            return false;
        }

        String[] fileNames = {"png", "jpg", "gif", "bmp", "ico", "jpeg", "dib", "jfif", "jpe", "xtimg", "heif", "heic", "webp"};

        for (int i = 0; i < fileNames.length; i++) {
            // Compares the whole lowercased key with bare extensions, so "JPG" matches but
            // "photo.jpg" does not.
            if (fileNames[i].equals(fileKey.toLowerCase())) {
                return true;
            }
        }

        return false;
    }
}
