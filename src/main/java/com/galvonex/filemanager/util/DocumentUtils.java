/*
 * Static helpers for the file manager's documents: finding local copies, checking ownership and
 * size, formatting sizes and percents, classifying images and videos, and launching other apps to
 * open, share or preview a file. The public open and preview entry points resolve the local path
 * through FileStoreHelper and check that the file exists. They show a toast when the file is
 * missing or when opening throws. Opening goes through dispatchOpen, which sends either a share
 * intent or a view intent typed by getMimeType. Preview is limited to office-style extensions and
 * goes to an installed office app found by package name.
 */
package com.galvonex.filemanager.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.YzjFileTypeUtils;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.NumberFormat;

public class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * Returns the stored path only when a file is actually there, and null otherwise, so callers
     * can tell a computed path from a present file.
     */
    public static String getExistingLocalPath(KdFileInfo fileInfo) {
        String path = FileStoreHelper.getLocalFilePath(fileInfo);
        return new File(path).exists() ? path : null;
    }

    public static boolean isStored(KdFileInfo fileInfo) {
        return FileStoreHelper.isDownloaded(fileInfo);
    }

    /**
     * A null info or a blank owner id counts as someone else's, so false comes back only when the
     * owner id equals the current user's id.
     */
    public static boolean isOwnedByOthers(KdFileInfo fileInfo) {
        if (fileInfo == null
            || TextUtils.isEmpty(fileInfo.getOwnerId())) {
            return true;
        }
        return !TextUtils.equals(fileInfo.getOwnerId(), Me.get().getUserId());
    }

    /**
     * 用已安装的WPS打开指定文件
     *
     * @param file 要打开的文件
     * @return 是否成功启动WPS
     */
    private static boolean openWithWps(Context context, File file) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // These extras reach the launched viewer through putExtras just before the activity is
        // started.
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        bundle.putString("SavePath", YZJFileUtils.getFileDownloadPath());

        // NEW_TASK is always added here, so the launch also works when the context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Packages are tried in this fixed order, and the first installed one wins; all of them
        // use the same entry activity. If none is installed, false comes back before the file is
        // checked.
        if (isPackageInstalled(context, "cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro")) {
            intent.setClassName("com.kingsoft.moffice_pro",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (isPackageInstalled(context, "com.kingsoft.moffice_pro_hw")) {
            intent.setClassName("com.kingsoft.moffice_pro_hw",
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            return false;
        }
        // A missing file also gives false, so the caller cannot tell it apart from no viewer being
        // installed.
        if (file == null || !file.exists()) {
            return false;
        }
        Uri uri = UriUtil.getFileUri(file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(uri);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        YZJLog.error("sort", "第三方打开wps");
        return true;
    }

    /**
     * 检测android系统是否安装某个应用
     *
     * @param packageName 应用包名
     * @return 是否已安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (null == packageName || "".equals(packageName)) {
            return false;
        }
        try {
            // The lookup succeeding means the package is known; NameNotFoundException means it is
            // not.
            context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void removeStoredFile(String filePath) {
        FileStoreHelper.removeStoredFileByPath(filePath);
    }

    
    /**
     * Searches three places in order: the preview directory derived from previewPath, the public
     * cache directory, then the local files directory. If none holds the file, it returns a bare
     * relative File of fileName that may not exist, so callers must still check exists().
     */
    public static File resolveLocalFile(String previewPath, String fileName) {
        File previewFile = getFileInDirectory(previewPath, fileName);
        if (previewFile.exists()) {
            return previewFile;
        }
        File publicCacheDir = new File(YZJFileUtils.getLocalFileCachePath());
        if (publicCacheDir.exists()) {
            File publicFile = new File(publicCacheDir, fileName);
            if (publicFile.exists()) {
                return publicFile;
            }
        }
        File filesDir = new File(YZJFileUtils.getLocalFilePath());
        if (filesDir.exists()) {
            File localFile = new File(filesDir, fileName);
            if (localFile.exists()) {
                return localFile;
            }
        }
        return new File(fileName);
    }

    /**
     * 获取可用存储空间大小（字节）
     */
    public static long getAvailableStorageSize() {
        String filePath = YZJFileUtils.getFileDownloadPath();
        try {
            // Returns 0 when the download path is empty or missing, or when StatFs throws, so 0
            // can mean unknown as well as full.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                StatFs stat = new StatFs(filePath);
                long blockSize = stat.getBlockSizeLong();
                // Free bytes are available blocks times block size; for example, 1000 blocks of
                // 4096 bytes gives 4,096,000.
                return stat.getAvailableBlocksLong() * blockSize;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 业务场景的大小单位为1024
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(double size) {
        // Divides by 1024 while the quotient stays at least 1 and a larger unit remains. For
        // example, 1536 becomes 1.5, giving "1.5KB"; 500 gives "500B"; 3 * 1024^4 stops at GB and
        // gives "3072.0GB". Bytes print with no decimals and larger units with one; the default
        // locale picks the decimal separator.
        String[] units = {"B", "KB", "MB", "GB"};
        int unitIndex = 0;
        double ds = size;
        double base = 1024.0;
        while (true) {
            double ds1 = ds / base;
            // 最大单位之后不再继续换算
            if (ds1 >= 1 && unitIndex < units.length - 1) {
                ds = ds1;
                unitIndex++;
            } else {
                break;
            }
        }
        if (unitIndex == 0) {
            return String.format("%.0f%s", ds, units[unitIndex]);
        }
        return String.format("%.1f%s", ds, units[unitIndex]);
    }

    /**
     * 获取previewPath对应目录下指定文件名的文件
     *
     * @return - File指向的文件可能是不存在的
     */
    private static File getFileInDirectory(String previewPath, String fileName) {
        String fileWebviewPath = YZJFileUtils.getDocImageWebViewPath(previewPath);
        return new File(fileWebviewPath, fileName);
    }

    private static String getMimeType(File file) {
        String typeStr = null;
        try {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            // An exception here is ignored and leaves typeStr null, so the extension lookup runs
            // next.
            typeStr = fileNameMap.getContentTypeFor(file.getName());
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(typeStr)) {
            String end = MimeUtils.getFileExtension(file.getName());
            if (!TextUtils.isEmpty(end)) {
                String tmp = MimeUtils.guessMimeTypeFromExtension(end);
                if (!TextUtils.isEmpty(tmp)) {
                    typeStr = tmp;
                }
            }
        }

        if (TextUtils.isEmpty(typeStr)) {
            typeStr = "*/*";
        }
        return typeStr;
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSizeShort(double size) {
        String[] units = {"B", "K", "M", "G"};
        int unitIndex = 0;
        double ds = size;
        double base = 1024.0;
        while (true) {
            double ds1 = ds / base;
            // 最大单位之后不再继续换算
            if (ds1 >= 1 && unitIndex < units.length - 1) {
                ds = ds1;
                unitIndex++;
            } else {
                break;
            }
        }
        if (unitIndex == 0) {
            return String.format("%.0f%s", ds, units[unitIndex]);
        }
        return String.format("%.1f%s", ds, units[unitIndex]);
    }

    public static boolean isLargeFile(KdFileInfo fileInfo) {
        long fileLength = fileInfo.getFileLength();
        // The threshold is 200 * 1024 * 1024 = 209,715,200 bytes, so a file of exactly that size
        // is not large. fileInfo must not be null.
        return fileLength > 200 * 1024 * 1024;
    }

    // 检测文件是否为图片
    public static boolean isImageFile(String filePath) {
        // Checks the type of the whole path, then of the extension alone; a match on either counts
        // as an image.
        return YzjFileTypeUtils.getFileType(filePath) == YZJFileType.IMAGE
                || YzjFileTypeUtils.getFileType(FileUtils.getFileExtension(filePath)) == YZJFileType.IMAGE;
    }

    /**
     * 检测图片是否有效
     *
     * @param filePath 图片文件路径
     * @return true如果图片有效，false如果图片无效
     */
    public static boolean isValidImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码图片的大小，不实际加载图片

        // Decoding only the bounds reads the header without allocating pixels. A file that cannot
        // be decoded leaves the dimensions non-positive and fails the check.
        BitmapFactory.decodeFile(filePath, options);

        int width = options.outWidth;
        int height = options.outHeight;

        return width > 0 && height > 0; // 图片宽度和高度都大于0即为有效图片
    }

    public static boolean isVideoFile(String filePath) {
        return YzjFileTypeUtils.getFileType(filePath) == YZJFileType.VIDEO
                || YzjFileTypeUtils.getFileType(FileUtils.getFileExtension(filePath)) == YZJFileType.VIDEO;
    }

    /**
     * 判断文件是否为支持wps预览的文档
     *
     * @param file 文件对象
     * @return true 如果文件支持wps预览，false 否则
     */
    private static boolean isOfficeDocument(File file) {
        String extension = FileUtils.getExtension(file);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        // Lowercasing makes "DOCX" and "docx" match the same entry; a missing extension already
        // returned false above.
        extension = extension.toLowerCase();
        // 支持常见的Office文档格式
        return extension.equals("doc") ||
                extension.equals("docx") ||
                extension.equals("wps") ||
                extension.equals("dot") ||
                extension.equals("wpt") ||
                extension.equals("xls") ||
                extension.equals("xlsx") ||
                extension.equals("et") ||
                extension.equals("ppt") ||
                extension.equals("pptx") ||
                extension.equals("dps") ||
                extension.equals("txt") ||
                extension.equals("pdf") ||
                extension.equals("csv");
    }

    /**
     * The percent instance multiplies by 100 and always shows exactly one decimal, so 0.4567f
     * formats as "45.7%" and 1f as "100.0%". Symbol placement and separators follow the default
     * locale.
     */
    public static String formatPercent(float progress) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(1);
        percentFormat.setMaximumIntegerDigits(4);
        percentFormat.setMinimumFractionDigits(1);
        percentFormat.setMinimumIntegerDigits(1);
        return percentFormat.format(progress);
    }

    private static void openWithSystemViewer(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        // Starting an activity from a non-Activity context requires NEW_TASK, so it is added only
        // in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String mimeType = getMimeType(file);
        if (TextUtils.equals("*/*", mimeType)) {
            mimeType = "application/octet-stream";
        }
        String fileEnd = MimeUtils.getFileExtension(file.getName());

        if (!TextUtils.isEmpty(fileEnd)) {

            // For ofd files, a plain file URI is tried first, and if starting the activity throws,
            // the same intent is retried with a content URI. Every other file goes straight to a
            // content URI.
            if ("ofd".equalsIgnoreCase(fileEnd)) {
                try {
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception e) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(UriUtil.getContentUri(context, file), mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // An exception from this retry is not caught here and reaches the caller.
                    context.startActivity(intent);
                }
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(UriUtil.getContentUri(context, file), mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(UriUtil.getContentUri(context, file), mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }

    /**
     * Sends the file through ACTION_SEND, with a URI from UriUtil.getFileUri as the stream and the
     * file name as the body extra; the receiver gets read permission on that URI.
     */
    private static void shareFile(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String mimeType = getMimeType(file);
        if (TextUtils.equals("*/*", mimeType)) {
            mimeType = "application/octet-stream";
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("subject", "");
        intent.putExtra("body", file.getName());
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtil.getFileUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Passes forceChooser as true, which opens the file in a viewer rather than sharing it.
     */
    public static void openFile(Context context, KdFileInfo fileInfo) {
        openFileWithChooser(context, fileInfo, true);
    }

    public static void openFileWithChooser(Context context, KdFileInfo fileInfo, boolean forceChooser) {
        try {
            String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
            File outputFile = new File(localPath);
            if (outputFile.exists()) {
                // The flag is inverted into isShare: forceChooser true opens the file in a viewer,
                // and false sends a share intent.
                dispatchOpen(context, outputFile, !forceChooser);
            } else {
                ToastUtils.showShortToastById(context, R.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.showShortToastById(context, R.string.fm_open_file_error);
        }
    }

    public static void openFileSilently(Context context, KdFileInfo fileInfo, boolean isShare) {
        try {
            String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
            File outputFile = new File(localPath);
            if (outputFile.exists()) {
                // Here isShare is passed through unchanged, unlike in openFileWithChooser.
                dispatchOpen(context, outputFile, isShare);
            } else {
                ToastUtils.showShortToastById(context, R.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            // Failures while sharing end without a message, but a missing file still shows a toast
            // in both modes.
            if (!isShare) {
                ToastUtils.showShortToastById(context, R.string.fm_open_file_error);
            }
        }
    }

    /**
     * Any exception from starting the activity goes back to the caller; the public open helpers
     * catch it and show a toast.
     */
    public static void dispatchOpen(Context context, File file, boolean isShare) {
        if (isShare) {
            shareFile(context, file);
        } else {
            openWithSystemViewer(context, file);
        }
    }

    /**
     * 使用预览方式打开文件
     *
     * @param fileInfo 文件信息
     */
    public static void previewFile(Context context, KdFileInfo fileInfo) {
        try {
            String localPath = FileStoreHelper.getLocalFilePath(fileInfo);
            File outputFile = new File(localPath);
            if (outputFile.exists()) {
                // Only office-style extensions reach the office app. On success nothing more is
                // shown; on failure the open-error toast appears.
                if (isOfficeDocument(outputFile)) {
                    if (openWithWps(context, outputFile)) {
                    } else {
                        ToastUtils.showShortToastById(context, R.string.fm_open_file_error);
                    }
                } else {
                    ToastUtils.showShortToastById(context, R.string.fm_file_preview_unsupported);
                }
            } else {
                ToastUtils.showShortToastById(context, R.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            // Catches anything thrown by the path lookup or the launch, including exceptions that
            // openWithWps lets through.
            ToastUtils.showShortToastById(context, R.string.fm_open_file_error);
        }
    }

}
