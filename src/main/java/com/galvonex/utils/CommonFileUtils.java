/*
 * Builds and resolves paths for media the app saves, gates work on all-files storage access, and
 * locates local files. Saved media goes under a Pictures subfolder named after the app.
 * createMediaSavePath picks a timestamped file name by MediaSaveType and joins it to
 * getPicturesDir. copyImageToPictures copies a file there, then updateImageDate rewrites its EXIF
 * dates and scanMediaFile registers it with the media scanner. The permission helpers either check
 * access synchronously or request it and run a callback on success, and findLocalFile searches
 * three directories in a fixed order before falling back to a bare name.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.api.TargetApi;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.common.util.AppUtils;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class CommonFileUtils {

    /*******************************
     * Pictures save begin
     **********************************/

    /**
     * Get tht APP Pictures path
     */
    public static File getPicturesDir() {
        // The folder name comes from the app name, so every method built on this directory shares
        // one folder. A failed mkdirs is only logged and the File is returned either way, so later
        // writes into it can still fail.
        String sub = AppUtils.getAppName(AndroidUtils.getPackageName2());
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES + File.separator + sub);
        if (!file.exists()) {
            boolean createResult = file.mkdirs();
            YZJLog.infoWithTag("CommonFile", "Pictures sub dir has created:" + createResult);
        }
        return file;
    }

    public static File getExternalPicturesDir() {
        String sub = AppUtils.getAppName(AndroidUtils.getPackageName2());
        // Unlike getPicturesDir, this folder sits in the app-specific external files area rather
        // than shared storage. The same create-and-log rule applies.
        File file = new File(YzjFoundationEnv.getApplication().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES) + File.separator + sub);
        if (!file.exists()) {
            boolean createResult = file.mkdirs();
            YZJLog.infoWithTag("CommonFile", "Pictures sub dir has created:" + createResult);
        }
        return file;
    }


    public static boolean runIfStoragePermitted(Context context, Runnable onGranted) {
        // Without all-files access this shows a short toast and returns false without running
        // onGranted. It never requests the permission itself; requestStoragePermission does that.
        if (!TargetApi.INSTANCE.hasAllFilesAccess()) {
            ToastUtils.showShortToastById(context, R.string.tip_no_storage_perm);
            return false;
        }
        if (onGranted != null) {
            onGranted.run();
        }
        return true;
    }

    public static void requestStoragePermission(Activity context, Runnable onGranted) {
        // Asynchronous: onGranted runs later from the listener, and only if the image-and-video
        // permission is granted. On denial a tip is shown and onGranted is dropped.
        TTPermissionUtils.INSTANCE.requestPermission(context, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                if (onGranted != null) {
                    onGranted.run();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.INSTANCE.showPermissionDeniedTip(TTPermissionUtils.FileType.IMAGE_AND_VIDEO);
            }
        }, TTPermissionUtils.FileType.IMAGE_AND_VIDEO);
    }


    /**
     * 创建编辑图片名
     */
    public static String createEditImageName(String type) {
        Date d = new Date(System.currentTimeMillis());
        // The quoted text is literal, so names start with IMG_edit_ followed by the date, an
        // underscore and the time down to milliseconds. Digits are formatted in the default
        // locale.
        SimpleDateFormat s = new SimpleDateFormat("'IMG_edit'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String t = s.format(d);
        String name = type;
        // A null or empty type falls back to jpg. The type is appended after the dot as given, so
        // it must not carry its own leading dot.
        if (TextUtils.isEmpty(name)) {
            name = "jpg";
        }
        return t + "." + name;
    }

    /**
     * 创建导出图片名
     */
    public static String createExportImageName(String type) {
        Date d = new Date(System.currentTimeMillis());
        // Same scheme as createEditImageName, but with an IMG_export_ prefix.
        SimpleDateFormat s = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String t = s.format(d);
        String name = type;
        if (TextUtils.isEmpty(name)) {
            name = "jpg";
        }
        return t + "." + name;
    }

    /*
     * 创建导出视频文件名
     **/
    public static String createExportVideoName(String videoType) {
        Date date = new Date(System.currentTimeMillis());
        // Video variant, with a VID_export_ prefix and mp4 when videoType is empty. The parameter
        // itself is reassigned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'VID_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String time = dateFormat.format(date);

        if (TextUtils.isEmpty(videoType)) {
            videoType = "mp4";
        }
        return time + "." + videoType;
    }

    /**
     * 创建图片名 添加毫秒数 防止重复
     */
    public static String createImageName(String type) {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat s = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String t = s.format(d);
        String name = type;
        if (TextUtils.isEmpty(name)) {
            name = "jpg";
        }
        return t + "." + name;
    }

    /**
     * @param type 扩展名
     * @return 录制视频保存视频文件名
     **/
    public static String createVideoName(String type) {
        Date d = new Date(System.currentTimeMillis());
        // The prefix here is VIDEO_, distinct from the VID_export_ prefix used for exported
        // videos.
        SimpleDateFormat s = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String t = s.format(d);
        String name = type;
        if (TextUtils.isEmpty(name)) {
            name = "mp4";
        }
        return t + "." + name;
    }

    public static String createMediaSavePath(MediaSaveType saveType, String ext) {
        String fileName = null;
        // Each MediaSaveType maps to its own name builder. Any other value, including null, falls
        // back to a plain IMG_ name, and every result is placed in getPicturesDir, which is
        // created if missing.
        if (saveType == MediaSaveType.export_pic)//导出的图片文件名
        {
            fileName = createExportImageName(ext);
        } else if (saveType == MediaSaveType.export_video) {
            fileName = createExportVideoName(ext);
        } else if (saveType == MediaSaveType.take_photo)//拍照的图片文件名
        {
            fileName = createImageName(ext);
        } else if (saveType == MediaSaveType.edit_pic)//编辑的图片文件名
        {
            fileName = createEditImageName(ext);
        } else if (saveType == MediaSaveType.record_video) {
            fileName = createVideoName(ext);
        } else {
            fileName = createImageName(ext);
        }

        File f = getPicturesDir();
        File r = new File(f, fileName);
        return r.getAbsolutePath();
    }

    /**
     * 获取公共Pictures目录下的某个图片的绝对路径
     */
    public static String getPicturePath(String fileName) {
        // Only joins the name to the shared Pictures folder; the picture itself need not exist.
        File file = getPicturesDir();
        File picture = new File(file, fileName);
        return picture.getAbsolutePath();
    }

    /**
     * 获取应用外部Pictures目录下的某个图片的绝对路径
     */
    public static String getExternalPicturePath(String fileName) {
        // Same as getPicturePath, but under getExternalPicturesDir.
        File file = getExternalPicturesDir();
        File picture = new File(file, fileName);
        return picture.getAbsolutePath();
    }

    /**
     * 将拍照的图片放入指定的路径
     */
    public static String copyImageToPictures(String photoPath, String newfileName) {
        File file = getPicturesDir();

        String filePath = null;
        // Returns null when newfileName is empty, when the source path is empty or missing, or
        // when the copy throws. Only a successful copy gets its EXIF dates reset and a media scan.
        if (!TextUtils.isEmpty(newfileName)) {
            File f = new File(file, newfileName);
            boolean copyResult = false;
            if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                try {
                    // The false argument tells Commons IO not to keep the source's last-modified
                    // time.
                    FileUtils.copyFile(new File(photoPath), f, false);
                    filePath = f.getAbsolutePath();
                    copyResult = true;
                } catch (IOException e) {
                    YZJLog.error("im-commonFileUtils", e.getMessage());
                }
            }
            if (copyResult) {
                updateImageDate(f.getAbsolutePath());
            }
        } else {
            YZJLog.infoWithTag("im-commonFileUtils", "newFileName is empty");
        }

        return filePath;
    }

    /**
     * 判断外部存储权限是否获取
     */
    public static boolean isStoragePermitted() {
        return TargetApi.INSTANCE.hasAllFilesAccess();
    }

    /**
     * Same check as isStoragePermitted; both delegate to hasAllFilesAccess.
     */
    public static boolean hasStoragePermission() {
        return TargetApi.INSTANCE.hasAllFilesAccess();
    }

    /**
     * 扫描 媒体文件
     */
    public static void scanMediaFile(String path) {
        // Up to API 28 a legacy scan broadcast is sent as well. The MediaScannerConnection scan
        // below runs on every version, and its callback only logs the path and uri.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intentBrocast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = UriUtil.getUriForFile(YZJUtils.getContext(), new File(path));
            intentBrocast.setData(uri);
            YZJUtils.getContext().sendBroadcast(intentBrocast);
        }
        MediaScannerConnection.scanFile(YZJUtils.getContext().getApplicationContext(), new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        YZJLog.infoWithTag("im-image", "path = " + path);
                        YZJLog.infoWithTag("im-image", "uri = " + uri);
                    }
                });
    }

    public static void updateImageDate(String photoPath) {

        try {
            android.media.ExifInterface exifInterface = new android.media.ExifInterface(photoPath);
            long millSecond = System.currentTimeMillis();
            // All three EXIF date tags get the same current time, formatted by formatExifDate.
            exifInterface.setAttribute(android.media.ExifInterface.TAG_DATETIME, formatExifDate(millSecond));
            exifInterface.setAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, formatExifDate(millSecond));
            exifInterface.setAttribute(android.media.ExifInterface.TAG_DATETIME_DIGITIZED, formatExifDate(millSecond));

            // saveAttributes rewrites the file. Failures here, including a constructor that cannot
            // read the file, are logged, and the scan below still runs.
            exifInterface.saveAttributes();
        } catch (Exception e) {
            YZJLog.error("im-commonFileUtils", e.toString());
        }
        scanMediaFile(photoPath);
    }

    private static String formatExifDate(long timestamp) {
        // EXIF dates separate the year, month and day with colons rather than dashes, followed by
        // a 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /*******************************
     * Pictures save end
     **********************************/


    /**
     * 本地文件查找
     */
    public static File findLocalFile(Context context, String fileName, String type) {
        //在网页缓存文件夹里面查找
        File f = new File(YZJFileUtils.getDocVideoWebViewPath(type), fileName);
        // Search order is the web-view cache folder for this type, then the app's LocalFile
        // subdir, then LocalFile under the storage dir. The first existing match wins.
        if (f.exists()) {
            return f;
        }
        //在应用LocalFile目录里面查找
        f = getLocalFileInDir(context, fileName);
        if (f.exists()) {
            return f;
        }
        //在存储目录的LocalFile文件夹里面查找
        File localFileDir = new File(StorageUtils.getStorageDir(context), "LocalFile");
        if (localFileDir.exists()) {
            f = new File(localFileDir, fileName);
            if (f.exists()) {
                return f;
            }
        }

        // When nothing is found, this returns a File for the bare name rather than null, so
        // callers must check exists().
        return new File(fileName);
    }

    private static File getLocalFileInDir(Context context, String name) {
        File f = new File(StorageUtils.getSubDir(context, "LocalFile"), name);
        return f;
    }

    public static String getLocalFileDir(Context context) {
        // The trailing separator lets callers append a file name directly.
        return StorageUtils.getSubDir(context, "LocalFile").getAbsolutePath() + File.separator;
    }
}
