/*
 * Helpers for the media picker's camera capture, image editing and media sending. Photo and video
 * capture first check external storage. They then either hand off to CameraPicker when
 * isCameraPickerEnabled returns true, or build a system capture intent with an output URI and
 * start it through startCaptureActivity, which also starts CameraNotifyService; stopCameraService
 * is its counterpart. Photo capture from a BaseFragmentActivity first asks for the CAMERA
 * permission. getImageSize reads only the bounds and swaps them for EXIF 90/270 rotation.
 * sendMediaFiles asks the user how to send when a HEIC picture is among the items, and image
 * editing goes through a storage permission request before the in-package editor is launched.
 */
package com.galvonex.mediapicker.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.camera.CameraPicker;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.listener.ISendMediaFile;
import com.galvonex.mediapicker.ui.service.CameraNotifyService;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能通用类
 */
public class FunctionUtil {
    /**
     * Bytes in one gibibyte (1024 × 1024 × 1024); isLowRamDevice divides total memory by it with
     * integer division, so the result is whole gigabytes rounded down.
     */
    private static final long GIGA_BYTE = 1073741824L;

    /**
     * 判断sd卡是否已经挂载
     */
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; any other reported state, including a
        // read-only mount, makes this return false.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取图片的尺寸
     *
     * @param path 图片的本地的绝对路径
     * @return 图片的宽高，宽一定在[0]上，高一定在[1]上
     */
    public static int[] getImageSize(String path) {
        // The result comes only from the header bounds, so no pixel memory is allocated. A
        // 4000×3000 photo whose EXIF says ROTATE_90 is reported as {3000, 4000}, so callers see
        // the size as displayed rather than as stored.
        int[] imageSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true; // 仅仅解析边缘大小
        BitmapFactory.decodeFile(path, options);
        if (!isExifRotated(path)) {

            imageSize[0] = options.outWidth;
            imageSize[1] = options.outHeight;
        } else {
            imageSize[0] = options.outHeight;
            imageSize[1] = options.outWidth;
        }

        return imageSize;
    }

    /**
     * 新建图片文件，返回对应的File对象
     *
     * @return
     */
    public static File createPhotoFile() {
        // Only a File object is built for a newly generated image name; this method itself writes
        // nothing to disk.
        String path = CommonFileUtils.getExternalPicturePath(CommonFileUtils.createImageName(null));
        return new File(path);
    }

    /**
     * 获取提供的files的文件输出来源的Intent
     *
     * @param context
     * @param cameraFile 拍摄的照片将写入的File
     * @param isFront    true为前置 false为后置
     * @return
     */
    public static Intent createImageCaptureIntent(Context context, File cameraFile, boolean isFront) {
        // Returns null after showing a toast in two cases: storage is not mounted, or building the
        // output URI throws a RuntimeException.
        if (isSdCardMounted()) {
            Uri mOutPutFileUri = null;
            try {
                // From Android R on, a single UriUtil.getFileUri call builds the URI. Older versions try up
                // to three sources in turn and keep the first non-null result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mOutPutFileUri = UriUtil.getFileUri(cameraFile);
                } else {
                    try {
                        // This catch takes any Exception, so a failure here only logs and lets the
                        // next fallback run.
                        mOutPutFileUri = UriUtil.getContentUri(context, cameraFile);
                    } catch (Exception e) {
                        YZJLog.errorDefault(e.toString());
                        mOutPutFileUri = null;
                    }
                    // Second attempt: insert a MediaStore image row whose DATA column is the
                    // target path, only when storage access is permitted.
                    if (mOutPutFileUri == null
                            && CommonFileUtils.isStoragePermitted()) {
                        try {
                            ContentValues value = new ContentValues(1);
                            value.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                            mOutPutFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                        } catch (Exception e) {
                            YZJLog.errorDefault(e.toString());
                        }
                    }
                    if (mOutPutFileUri == null) {
                        // Third attempt, outside any inner catch, so an exception here reaches the
                        // outer handler and the method returns null with the open-camera-failed
                        // toast.
                        Uri fileUri = UriUtil.getContentUri(context, cameraFile);
                        if (fileUri != null) {
                            mOutPutFileUri = fileUri;
                        }
                    }
                }
            } catch (RuntimeException e) {
                ToastUtils.showToastText(context, AndroidUtils.getStringRes( R.string.mp_open_camera_failed), Toast.LENGTH_LONG);
                return null;
            }

            Intent intent = new Intent();
            // Both grant flags are needed because the camera app writes the photo through the
            // content URI placed in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            if (isFront) { // 更改为选择前置摄像头(在某些手机上有效,有些无效)
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            return intent;
        } else {
            ToastUtils.showToastText(context, context.getString(R.string.mp_no_sdcard), Toast.LENGTH_LONG);
            return null;
        }
    }

    /**
     * 获取提供的files的文件输出来源的Intent
     *
     * @param context
     * @param cameraFile 拍摄的视频将写入的File
     * @param isFront    true为前置 false为后置
     * @param sec        视频最长录制时长
     * @return
     */
    public static Intent createVideoCaptureIntent(Context context, File cameraFile, boolean isFront, int sec) {
        // Unlike the image path, the pre-R getContentUri call has no catch of its own, so a
        // RuntimeException from it ends in the outer handler. There is also no third retry after
        // the MediaStore insert.
        if (isSdCardMounted()) {
            Uri mOutPutFileUri = null;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mOutPutFileUri = UriUtil.getFileUri(cameraFile);
                } else {
                    mOutPutFileUri = UriUtil.getContentUri(context, cameraFile);
                    if (mOutPutFileUri == null
                            && CommonFileUtils.isStoragePermitted()) {
                        try {
                            ContentValues value = new ContentValues(1);
                            value.put(MediaStore.Video.Media.DATA, cameraFile.getAbsolutePath());
                            mOutPutFileUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, value);
                        } catch (Exception e) {
                            YZJLog.errorDefault(e.toString());
                        }
                    }
                }
            } catch (RuntimeException e) {
                ToastUtils.showToastText(context, AndroidUtils.getStringRes( R.string.mp_open_camera_failed), Toast.LENGTH_LONG);
                return null;
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // In MediaStore, quality 1 requests high quality and 0 requests low quality.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The limit is in seconds, as MediaStore defines EXTRA_DURATION_LIMIT.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, sec);
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra("return-data", false);
            if (isFront) { // 更改为选择前置摄像头(在某些手机上有效,有些无效)
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            return intent;
        } else {
            ToastUtils.showToastText(context, context.getString(R.string.mp_no_sdcard), Toast.LENGTH_LONG);
            return null;
        }
    }

    /**
     * The generated video name is placed under the same external picture path that createPhotoFile
     * uses.
     */
    public static File createVideoFile() {
        String path = CommonFileUtils.getExternalPicturePath(CommonFileUtils.createVideoName(null));
        return new File(path);
    }

    /**
     * 判断设备内存是否小于12G
     *
     * @return 如果设备内存小于12G返回true，否则返回false
     */
    private static boolean isLowRamDevice() {
        // Any failure, a missing application or a missing ActivityManager returns false, so an
        // unknown device counts as not low on RAM. For example, 8 GiB of totalMem gives 8 and
        // returns true, while exactly 12 GiB gives 12 and returns false.
        try {
            if (YzjFoundationEnv.getApplication() != null) {
                android.app.ActivityManager activityManager = (android.app.ActivityManager) YzjFoundationEnv.getApplication()
                        .getSystemService(android.content.Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // 将总内存转换为GB
                    long totalRamGb = memoryInfo.totalMem / GIGA_BYTE;
                    YZJLog.error("FunctionUtil","isDeviceRAMLessThan12GB: " + totalRamGb);
                    return totalRamGb < 12;
                }
            }
        } catch (Exception e) {
            YZJLog.errorDefault("Failed to get device RAM info: " + e.getMessage());
        }
        return false;
    }

    public static boolean isGifFile(String path) {
        // The check uses only the extension and ignores case, so "a.GIF" is true; null or empty
        // paths are false.
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    public static boolean isHeicFile(String path) {
        // Both the .heif and .heic extensions match, ignoring case; null or empty paths are false.
        return !TextUtils.isEmpty(path) && (path.toLowerCase().endsWith(".heif") || path.toLowerCase().endsWith(".heic"));
    }

    /**
     * 判断图片exif信息是否有旋转角，有的话构造图片大小时则对宽高颠倒处理
     *
     * @param filePath
     * @return
     */
    private static boolean isExifRotated(final String filePath) {
        // Only ROTATE_90 and ROTATE_270 count as rotated. Any exception while reading EXIF, such
        // as an unreadable file, is swallowed and the method returns false, so the size is then
        // not swapped.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否启用新的相机选择器
     *
     * @return 是否启用
     */
    public static boolean isCameraPickerEnabled() {
        // An explicit user setting always wins. Without one, a low-RAM device in an overseas
        // package enables the picker. Otherwise the team parameter takePhotoType decides, and only
        // the value 1 enables it.
        if (UserPrefs.hasCustomCameraSetting()) {
            return UserPrefs.isCustomCameraEnabled();
        } else {
            if (isLowRamDevice()) {
                if (AppPackageNameUtils.isOverseas(YzjServices.getInstance().getContext())) {
                    return true;
                }
            }
            return (Integer) ((IRuntimeService) YzjServices.getInstance().getService("runtime")).teamParams("takePhotoType", Integer.class) == 1;
        }
    }

    private static void sendHeicOriginal(ISendMediaFile iSendMediaFile, ArrayList<BMediaFile> items, View v) {
        YZJLog.info("转heic，点击原图发送");
        // The third argument false sends the HEIC files as they are; sendHeicAsJpg differs only by
        // passing true there.
        iSendMediaFile.sendMediaFiles(items, true, false);
    }

    private static void sendHeicAsJpg(ISendMediaFile iSendMediaFile, ArrayList<BMediaFile> items, View v) {
        YZJLog.info("转heic，点击转jpg发送");
        iSendMediaFile.sendMediaFiles(items, true, true);
    }

    private static void launchImageEditor(Activity activity, int editFrom, String originPath, String imagePath,
            String savePath, int requestCode) {
        // setPackage limits resolution to this app's own activity for the editor action.
        Intent intent = new Intent("com.galvonex.img.edit");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("IMAGE_EDIT_FROM", editFrom);
        // The origin URI extra is added only when originPath is non-null, which is the case
        // editImageWithoutOrigin relies on.
        if (originPath != null) {
            intent.putExtra("IMAGE_ORIGIN_URI", Uri.fromFile(new File(originPath)));
        }
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(imagePath)));
        intent.putExtra("IMAGE_SAVE_PATH", savePath);
        // If the editor is already in the task, CLEAR_TOP removes the activities above it instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPhotoCapture(Activity activity, int requestCode, File cameraFile, boolean isFront, int sec) {
        // Delegates with withOptions false.
        startPhotoCaptureWithOptions(activity, requestCode, cameraFile, isFront, sec, false);
    }

    public static void startPhotoCaptureWithOptions(Activity activity, int requestCode, File cameraFile, boolean isFront, int sec, boolean withOptions) {
        if (!isSdCardMounted()) {
            ToastUtils.showToastText(activity, AndroidUtils.getStringRes(R.string.mp_no_sdcard), Toast.LENGTH_LONG);
            return;
        }

        // Activities other than BaseFragmentActivity launch capture directly, with no permission
        // request made here.
        if (!(activity instanceof BaseFragmentActivity)) {
            if (isCameraPickerEnabled()) {
                CameraPicker.launchEditCaptureFrontCamera(activity, cameraFile.getAbsolutePath(), isFront, sec, requestCode, withOptions);
            } else {
                Intent intent = createImageCaptureIntent(activity, cameraFile, withOptions);
                if (null == intent) {
                    return;
                }
                startCaptureActivity(activity, intent, requestCode);
            }
            return;
        }
        ((BaseFragmentActivity) activity).checkPermission(1002, new PermissionListener() {
            @Override
            public void onSucceed(int permissionRequestCode, List<String> grantPermissions) {
                if (permissionRequestCode == 1002) {
                    // 申请权限成功
                    if (isCameraPickerEnabled()) {
                        CameraPicker.launchEditCaptureFrontCamera(activity, cameraFile.getAbsolutePath(), isFront, sec, requestCode, withOptions);
                    } else {
                        Intent intent = createImageCaptureIntent(activity, cameraFile, withOptions);
                        if (null == intent) {
                            return;
                        }
                        startCaptureActivity(activity, intent, requestCode);
                    }
                }
            }

            @Override
            public void onFailed(int permissionRequestCode, List<String> deniedPermissions) {
                if (permissionRequestCode == 1002) {
                    // On denial, a permission dialog with the no-camera-permission message is
                    // shown and capture does not start.
                    PermissionUtil.showPermissionDialog(activity, (dialog, which) -> onDialogClick(dialog, which), AndroidUtils.getStringRes(R.string.mp_no_camera_permission));
                }
            }

            private void onDialogClick(DialogInterface dialog, int which) {
            }
        }, new String[]{android.Manifest.permission.CAMERA});
    }

    public static void startVideoCapture(Activity activity, int requestCode, File cameraFile, boolean isFront, int sec) {
        // Video capture never requests the camera permission here; it checks only storage and then
        // picks CameraPicker or the system intent.
        if (!isSdCardMounted()) {
            ToastUtils.showToastText(activity, AndroidUtils.getStringRes(R.string.mp_no_sdcard), Toast.LENGTH_LONG);
            return;
        }
        if (isCameraPickerEnabled()) {
            CameraPicker.launchCaptureWithOptions(activity, cameraFile.getAbsolutePath(), requestCode, isFront, sec);
        } else {
            Intent intent = createVideoCaptureIntent(activity, cameraFile, isFront, sec);
            if (null == intent) {
                return;
            }
            startCaptureActivity(activity, intent, requestCode);
        }
    }

    /**
     * Starts the capture intent and the camera foreground service; a failure is logged and
     * reported with the open-camera-failed toast.
     */
    private static void startCaptureActivity(Activity activity, Intent intent, int requestCode) {
        try {
            // The service starts only if the capture activity launched without throwing; on
            // failure the catch shows the toast and no service is started.
            activity.startActivityForResult(intent, requestCode);
            // 启动相机前台服务
            startCameraService(activity);
        } catch (Exception e) {
            YZJLog.errorDefault(e.toString());
            ToastUtils.showToastText(activity, AndroidUtils.getStringRes(R.string.mp_open_camera_failed), Toast.LENGTH_LONG);
        }
    }

    public static void sendMediaFiles(Activity activity, ArrayList<BMediaFile> items, ISendMediaFile iSendMediaFile) {
        boolean hasHeicFile = false;
        // The scan stops at the first PictureFile with a HEIC/HEIF path and ignores other item
        // types. With no such hit, the items are sent at once with the HEIC flag false.
        for (BMediaFile file : items) {
            if (file instanceof PictureFile) {
                hasHeicFile = isHeicFile(((PictureFile) file).getPath());
                if (hasHeicFile) {
                    YZJLog.error("im-image", "path = " + ((PictureFile) file).getPath());
                    break;
                }
            }
        }
        if (!hasHeicFile) {
            iSendMediaFile.sendMediaFiles(items, true, false);
            return;
        }
        // From here on, nothing is sent until the user presses one of the two buttons. The dialog
        // can be dismissed with back but not by touching outside, and sending happens only from
        // the two button callbacks.
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextColor(R.color.text_common_base_3);
        dialog.showWithButtonListeners(null, FlutterMultiLangModel.getFormattedText("im_send_heic_image_alter", null),
                activity.getString(R.string.im_origin_send), (View v) -> {
                    sendHeicOriginal(iSendMediaFile, items, v);
                }, activity.getString(R.string.im_transform_jpg_send), (View v) -> {
                    sendHeicAsJpg(iSendMediaFile, items, v);
                });
        // Called after the dialog is shown so a long title can wrap over several lines.
        dialog.setTitleSingleLine(false);
    }

    public static void startCameraService(Activity activity) {
        try {
            // The service is started only for packages matched by AppPackageNameUtils.isOverseas. Failures
            // are logged, never thrown.
            if (!AppPackageNameUtils.isOverseas(YzjServices.getInstance().getContext())) {
                YZJLog.error("FunctionUtil", "CameraNotifyService startCameraService 非星河国际版，无需启动");
                return; // 其他包名直接不启动
            }
            // Avoids a second startForegroundService call while the service flag says it is
            // already running.
            if (CameraNotifyService.Companion.isServiceRunning()) {
                YZJLog.error("FunctionUtil", "CameraNotifyService 已运行，无需重复启动");
                return; // 已运行则不重复启动
            }
            Intent serviceIntent = new Intent(activity, CameraNotifyService.class);
            activity.startForegroundService(serviceIntent);
            YZJLog.error("FunctionUtil", "CameraNotifyService 启动成功");
        } catch (Exception e) {
            YZJLog.errorDefault("FunctionUtil#startCameraService#error:" + e);
        }
    }

    public static void editImageWithoutOrigin(Activity activity, String imagePath, String savePath, int requestCode) {
        // Passes a null origin, so no origin URI extra is sent, and editFrom 0.
        editImage(activity, null, imagePath, savePath, 0, requestCode);
    }

    public static void editImage(Activity activity, String originPath, String imagePath, String savePath,
            int editFrom, int requestCode) {
        // The editor is launched only through the callback passed to CommonFileUtils.requestStoragePermission, not
        // directly.
        CommonFileUtils.requestStoragePermission(activity, () -> launchImageEditor(
                activity, editFrom, originPath, imagePath, savePath, requestCode));
    }

    public static void editImageToDefaultPath(Activity activity, String originPath, String imagePath) {
        // The edited copy goes under getPicturePath with a generated edit-image name, and request
        // code 0x25 is fixed for this entry point.
        String savePath = CommonFileUtils.getPicturePath(CommonFileUtils.createEditImageName(null));
        editImage(activity, originPath, imagePath, savePath, 0, 0x25);
    }

    public static void stopCameraService(Activity activity) {
        try {
            // Does nothing when the service flag reports it is not running. Otherwise stopService
            // reports whether a matching running service was stopped, and that result is only
            // logged.
            if (!CameraNotifyService.Companion.isServiceRunning()) {
                YZJLog.error("FunctionUtil", "CameraNotifyService 未运行，无需停止");
                return;
            }
            Intent serviceIntent = new Intent(activity, CameraNotifyService.class);
            boolean result = activity.stopService(serviceIntent);
            YZJLog.error("FunctionUtil", "CameraNotifyService 停止结果: " + result);
        } catch (Exception e) {
            YZJLog.errorDefault("FunctionUtil#stopCameraService#error:" + e);
        }
    }
}
