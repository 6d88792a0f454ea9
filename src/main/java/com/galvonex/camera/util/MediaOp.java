/*
 * Static file, storage and network helpers for the camera code. It resolves local and default
 * media paths, checks the mount state and file existence, copies a video to an export location,
 * tests for Wi-Fi and writes a bitmap as JPEG. CaptureOp relies on the mount, directory,
 * file-existence and Wi-Fi checks. The class holds no state, and its private constructor blocks
 * instances.
 */
package com.galvonex.camera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 媒体文件工具类
 */
public class MediaOp {

    private MediaOp() {

    }


    /**
     * Looks for the file described by data under the video message directory; a null data or a
     * missing file gives an empty string rather than null.
     */
    public static String getLocalFilePath(KdFileInfo data) {
        if (data != null) {
            String path = YZJFileUtils.getFilePathByInfo(YZJFileUtils.getVideoMsgPath(), data);
            if (Files.exists(Paths.get(path))) {
                return path;
            }
        }
        return "";
    }

    public static boolean isExternalStorageUnmounted() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String copyToExportFile(String path) {
        String exportedPath = CommonFileUtils.createMediaSavePath(MediaSaveType.export_video, null);
        boolean succeed = true;
        try {
            // Passing false means the copy does not keep the source's modification date.
            FileUtils.copyFile(new File(path), new File(exportedPath), false);
        } catch (IOException e) {
            succeed = false;
            YZJLog.errorDefault(e.getMessage());
        }
        if (succeed) {
            CommonFileUtils.scanMediaFile(exportedPath);
            return exportedPath;
        } else {
            // On a failed copy the source file is scanned instead, and its path is returned in
            // place of the export path.
            CommonFileUtils.scanMediaFile(path);
            return path;
        }
    }

    /**
     * 获取录视频或拍摄时文件默认存放位置
     */
    static String getPhotoDirectory() {
        return YZJFileUtils.getDocImageLocalPath();
    }

    static String getVideoDirectory() {
        return YZJFileUtils.getDocVideoLocalPath();
    }

    public static String getTempFilePath() {
        // Returns only the generated export file name, with no directory joined to it.
        String fileName = CommonFileUtils.createExportVideoName(null);
        return fileName;
    }

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    public static boolean isBlank(String str) {
        // Null, empty, whitespace-only, and the text null in any letter case all count as blank.
        return str == null || "".equals(str) || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected() {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) YZJUtils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        //获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // True only when the active network's type name is WIFI and it is available; a missing
        // connectivity service or no active network gives false.
        if (info.getTypeName().equals("WIFI") && info.isAvailable()) {
            return true;
        }
        return false;
    }

    public static void writeBitmapToFile(boolean isHasHead, Bitmap bitmap, String path) {
        File saveFile = new File(path);
        //创建文件输出流对象用来向文件中写入数据
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(saveFile);
            //将sourceBitmap位图按要求压缩，并写入输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, isHasHead ? 90 : 80, outStream);
        } catch (Exception e) {
            YZJLog.errorDefault(e.getMessage());
        } finally {
            //关闭输出流
            IOUtils.closeQuietly(outStream);
        }
    }
}
