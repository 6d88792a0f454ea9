/*
 * Static helpers for the camera capture screen: choosing photo, preview and video sizes, saving a
 * captured bitmap as a JPEG, handling permission denials, and showing focus frames, dialogs and
 * toasts. Saving runs from saveToAlbumWithPermission. It asks for file permission, then goes
 * through savePhoto to compressBitmapToFile, and the result reaches the OnPhotoSaveListener as a
 * numeric code. showErrorToast maps some of those codes to messages. Permission dialogs end the
 * activity through finishWithError. Storage, path and Wi-Fi checks come from MediaOp, and the
 * class keeps no state of its own.
 */
package com.galvonex.camera.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.biz.mediastudio.R;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ICameraPresenter;
import com.galvonex.camera.event.CaptureNotify;
import com.galvonex.camera.helper.CameraHelper;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.ui.widget.FlashSwitchPopWindow;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class CaptureOp {
    private static final String LOG_TAG = "CaptureOp";
    /**
     * 图片压缩和保存
     * 耗时操作，建议放在子线程中执行
     */
    static String savePhoto(String photoPath, Bitmap bitmap, CameraHelper.OnPhotoSaveListener listener) {
        //1.压缩拍照
        return compressBitmapToFile(photoPath, bitmap, listener);
    }

    /**
     * 权限拒绝时finish activity
     */
    static void finishOnPermissionDenied(Activity activity) {
        // Delegates to finishWithError, which finishes the activity at once.
        finishWithError(activity);
    }

    /**
     * 检查文件所在的外部存储可用空间是否不足
     */
    private static boolean isExternalStorageLow(String path) {
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 仅当路径位于已挂载的外部存储上时检查剩余空间
        if (!MediaOp.isExternalStorageUnmounted() && !TextUtils.isEmpty(externalStoragePath) && path.startsWith(externalStoragePath)) {
            long used = getAvailableStorageMb();
            // getAvailableStorageMb gives free space in units of 1024 bytes, so this is true at
            // 512 of those units or fewer, and also when StatFs failed and 0 was returned.
            return used <= 512;
        }

        return false;
    }

    /**
     * 获取相机默认文件保存路径
     */
    public static String getPhotoPath() {
        // The name comes from CommonFileUtils and the directory from MediaOp.getPhotoDirectory;
        // only the absolute path is built, nothing is created on disk.
        String fileName = CommonFileUtils.createImageName(null);
        File file = new File(MediaOp.getPhotoDirectory(), fileName);
        return file.getAbsolutePath();
    }

    public static String getVideoPath() {
        // Same as getPhotoPath, but with a video name in the video directory.
        String fileName = CommonFileUtils.createVideoName(null);
        File file = new File(MediaOp.getVideoDirectory(), fileName);
        return file.getAbsolutePath();
    }

    /**
     * 选出最合适的尺寸大小
     * 原则1：
     * 取与目标宽高比例相同、长边不超过2960且短边不超过1440的最大尺寸
     * 原则2：(如果原则1不满足的情况)
     * 取面积不超过目标面积、长边不超过2960且短边不超过目标宽度的最大尺寸
     */
    public static Camera.Size chooseCameraSize(List<Camera.Size> sizeList, int photoWidth, int photoHeight) {
        // Null or empty lists return null. Ratios are short side over long side, so orientation
        // does not matter, and they must be exactly equal as floats. Example: a 1080x1920 target
        // gives 0.5625; of 4032x3024 (0.75), 3840x2160 (0.5625, long side over 2960) and 1920x1080
        // (0.5625), only 1920x1080 qualifies.
        if (sizeList != null && sizeList.size() > 0) {
            final int requestWidth = 2960;
            final int requestHeight = 1440;
            int selectIndex = -1;
            int maxSize = 0;
            float requestRatio = getAspectRatio(photoWidth, photoHeight);
            int size = sizeList.size();
            for (int i = 0; i < size; i++) {
                Camera.Size cameraSize = sizeList.get(i);
                float ratio = getAspectRatio(cameraSize.width, cameraSize.height);
                // 满足比例下宽高都条件下取最大的宽高
                if (requestRatio == ratio && maxSize <= (cameraSize.width * cameraSize.height)) {
                    int maxWidthOrHeight = Math.max(cameraSize.width, cameraSize.height);
                    int minWidthOrHeight = Math.min(cameraSize.width, cameraSize.height);
                    // 满足宽高条件大小
                    if (maxWidthOrHeight <= requestWidth && minWidthOrHeight <= requestHeight) {
                        maxSize = cameraSize.width * cameraSize.height;
                        selectIndex = i;
                    }
                }
            }
            if (selectIndex != -1) {
                //宽高等比例且满足宽高条件的最大尺寸
                return sizeList.get(selectIndex);
            } else {
                //当按比例条件无法满足
                //筛选出面积不超过目标面积且满足宽高条件的最大尺寸
                int diffPixelRatio = 0;
                for (int i = 0; i < sizeList.size(); i++) {
                    Camera.Size cameraSize = sizeList.get(i);
                    int pixelRatio = cameraSize.width * cameraSize.height;
                    int maxWidthOrHeight = Math.max(cameraSize.width, cameraSize.height);
                    int minWidthOrHeight = Math.min(cameraSize.width, cameraSize.height);
                    // The fallback caps the area at photoWidth*photoHeight and the short side at
                    // photoWidth instead of 1440; if nothing fits, the method returns null.
                    if (diffPixelRatio <= pixelRatio && pixelRatio <= (photoWidth * photoHeight)
                            && maxWidthOrHeight <= requestWidth && minWidthOrHeight <= photoWidth) {
                        diffPixelRatio = pixelRatio;
                        selectIndex = i;
                    }
                }
                if (selectIndex != -1) {
                    return sizeList.get(selectIndex);
                }
            }
        }
        return null;
    }

    /**
     * 获取最合适的预览宽高
     */
    public static Camera.Size getOptimalPreviewSize(Camera.Parameters cameraParams, Point previewViewSize) {
        if (cameraParams == null) {
            return null;
        }

        if (AndroidUtils.isCollectionEmpty(cameraParams.getSupportedPreviewSizes())) {
            return cameraParams.getPreviewSize();
        } else {
            List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();
            // Sorts the supported list in place, widest first and then tallest, so element 0 is
            // the largest and wins ties in the scan below.
            Collections.sort(previewSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size o1, Camera.Size o2) {
                    int result = 0;
                    if (o1 != null && o2 != null) {
                        result = Integer.compare(o2.width, o1.width);
                        if (result == 0) {
                            result = Integer.compare(o2.height, o1.height);
                        }
                    }
                    return result;
                }
            });
            Camera.Size max = previewSizes.get(0);
            float screenRatio = 0;
            if (previewViewSize != null) {
                // Normalised below to 1 or less, so a portrait 1080x2340 view gives about 0.4615.
                screenRatio = previewViewSize.x * 1f / previewViewSize.y;
            } else {
                screenRatio = max.width * 1f / max.height;
            }
            if (screenRatio > 1) {
                screenRatio = 1 / screenRatio;
            }
            for (Camera.Size size : previewSizes) {
                // Candidates are compared as height over width. The strict < keeps the earlier,
                // larger size when two are equally close. With a 0.4615 target, 2340x1080 beats
                // 1920x1080 (0.5625).
                float ratio = size.height * 1f / size.width;
                if (Math.abs(ratio - screenRatio) < Math.abs(max.height * 1f / max.width - screenRatio)) {
                    max = size;
                }
            }
            return max;
        }
    }

    public static String getExistingFilePath(ICameraPresenter cameraPresenter) {
        String filePath = cameraPresenter.getVideoPath();
        // Returns the presenter's video path only when it is non-empty and the file exists,
        // otherwise null.
        return !TextUtils.isEmpty(filePath) && MediaOp.fileExists(filePath) ? filePath : null;
    }

    /**
     * 选出宽高比最接近屏幕、长边最接近期望值的视频尺寸
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> preferredSizes, List<Camera.Size> sizeLimits, int screenWidth, int screenHeight, int maxLongSide, int desiredLongSide, boolean preferPerfectResult) {
        // aspectRatio is the screen's short side over its long side, e.g. 1080x1920 gives 0.5625;
        // candidate sizes are normalised the same way below.
        double minLongSide = (double) Math.min(screenWidth, screenHeight);
        double maxLongSideD = (double) Math.max(screenWidth, screenHeight);
        double aspectRatio = minLongSide / maxLongSideD;
        // Candidates come from preferredSizes when it is given, otherwise from sizeLimits. Either
        // way only entries also in sizeLimits count, matched by Camera.Size equality on width and
        // height.
        List<Camera.Size> sizes = preferredSizes != null ? preferredSizes : sizeLimits;
        Camera.Size optimalSize = null;
        double minDiffLongSide = Double.MAX_VALUE;
        boolean aspectRatioEquals = false;
        double minDiffRatioSide = Double.MAX_VALUE;
        Iterator iterator = sizes.iterator();

        while(iterator != null) {
            if (!iterator.hasNext()) {
                break;
            }
            Camera.Size size = (Camera.Size)iterator.next();
            if (!sizeLimits.contains(size)) {
                continue;
            }
            double w = (double)Math.min(size.width, size.height);
            double h = (double)Math.max(size.width, size.height);
            double ratio = w / h;
            YZJLog.debug(LOG_TAG,"getOptimalVideoSize: " + ratio);
            // With preferPerfectResult, the first size whose long side equals desiredLongSide and
            // does not exceed maxLongSide is returned at once; maxLongSide is used nowhere else.
            if (preferPerfectResult && h == (double)desiredLongSide && h <= (double)maxLongSide && sizeLimits.contains(size)) {
                optimalSize = size;
                break;
            }
            // Exact ratio matches outrank everything. Once one is found, inexact sizes are
            // skipped, and a later exact match replaces it only when its long side is as close or
            // closer to desiredLongSide. Example: with desired 1280, exact 1920x1080 and then
            // 1280x720 end on 1280x720.
            if (ratio == aspectRatio) {
                if (aspectRatioEquals && !(Math.abs(h - (double)desiredLongSide) <= minDiffLongSide)) {
                    continue;
                }

                optimalSize = size;
                minDiffLongSide = Math.abs(h - (double)desiredLongSide);
                aspectRatioEquals = true;
                continue;

            }
            // Until an exact match appears, the smallest ratio difference wins, and an equal
            // difference is settled by distance of the long side from desiredLongSide.
            if (!aspectRatioEquals) {
                double diffRatio = Math.abs(ratio - aspectRatio);
                if (diffRatio < minDiffRatioSide) {
                    optimalSize = size;
                    minDiffRatioSide = diffRatio;
                    continue;

                }

                if (diffRatio != minDiffRatioSide) {
                    continue;
                }

                double diffLongSide = h - (double)desiredLongSide;
                if (Math.abs(diffLongSide) < minDiffLongSide) {
                    optimalSize = size;
                    minDiffLongSide = Math.abs(diffLongSide);
                }
            }
        }

        // Runs when nothing was picked above. It takes the size in sizeLimits whose long side is
        // closest to desiredLongSide, and returns null if there is none.
        if (optimalSize == null) {
            minDiffLongSide = 1.7976931348623157E308D;

            Iterator fallbackIterator = sizes.iterator();

            while(fallbackIterator != null) {
                if (!fallbackIterator.hasNext()) {
                    break;
                }

                Camera.Size size = (Camera.Size)fallbackIterator.next();
                double diffLongSide = (double)Math.max(size.width, size.height) - (double)desiredLongSide;
                if (Math.abs(diffLongSide) < minDiffLongSide && sizeLimits.contains(size)) {
                    optimalSize = size;
                    minDiffLongSide = Math.abs(diffLongSide);
                }
            }
        }


        return optimalSize;
    }

    /**
     * 获取内存卡可用存储空间（KB）
     */
    private static long getAvailableStorageMb() {
        // The result is available blocks times block size, divided by 1024; any exception from
        // StatFs leaves it at 0.
        long availableBlocks, blockSize;
        long availableSpace = 0;
        File root = Environment.getExternalStorageDirectory();
        try {
            StatFs stat = new StatFs(root.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            availableSpace = availableBlocks * blockSize / 1024;
        } catch (Exception e) {
        }
        return availableSpace;
    }

    private static float getAspectRatio(int requestWidth, int requestHeight) {
        // Short side over long side, so 1920x1080 and 1080x1920 both give 0.5625; 0x0 gives NaN,
        // which never compares equal in chooseCameraSize.
        int maxWidthOrHeight = Math.max(requestWidth, requestHeight);
        int minWidthOrHeight = Math.min(requestWidth, requestHeight);
        return minWidthOrHeight * 1.0f / maxWidthOrHeight;
    }

    /**
     * 前往图片编辑器
     *
     * @param path     源文件路径
     */
    public static void openImageEditor(final Activity activity, final String path, final int editFrom) {
        // The editor starts only after the image permission check grants access for path;
        // otherwise a no-permission toast is shown and nothing is launched.
        TTPermissionUtils.Companion.checkPermissionForType(activity, TTPermissionUtils.FileType.IMAGE, new TTPermissionUtils.PermissionsCallback() {
            @Override
            public void onPermissionResult(int grantResults) {
                if (grantResults == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("com.galvonex.img.edit");
                    // The implicit action is bound to the app's own package. The result comes back
                    // to the activity under request code 37.
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
                    intent.putExtra("IMAGE_EDIT_FROM", editFrom);
                    // The editor receives a fresh edit_pic path from CommonFileUtils for its
                    // output.
                    intent.putExtra("IMAGE_SAVE_PATH", CommonFileUtils.createMediaSavePath(MediaSaveType.edit_pic, null));
                    //处理页面跳转
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, 37);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    TTPermissionUtils.Companion.showNoPermissionToast(TTPermissionUtils.FileType.IMAGE);
                }
            }
        }, path);
    }


    public static void onPermissionDenied(final Activity activity, int standbyHandle) {
        // Code 1002 shows the camera message and 1001 the microphone message; clicking either
        // dialog finishes the activity. Other codes do nothing.
        switch (standbyHandle) {
            case 1002:
                PermissionUtil.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishOnPermissionDenied(activity);
                    }
                }, AndroidUtils.getStringRes(R.string.ms_no_camera_permission));
                break;
            case 1001:
                PermissionUtil.showPermissionDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishOnPermissionDenied(activity);
                    }
                }, AndroidUtils.getStringRes(R.string.ms_no_mic_permission));
                break;
        }
    }

    public static void requestCameraPermission(CameraCaptureActivity activity, int standbyHandle) {
        // Only code 1001, which onPermissionDenied pairs with the microphone message, triggers a
        // camera request. That request is issued under 1002, the code paired with the camera
        // message.
        switch (standbyHandle) {
            case 1001:
                activity.checkPermission(1002, activity, new String[]{"android.permission.CAMERA"});
                break;
        }
    }


    public static void hideWithFade(ImageView imageView, boolean isShowAnim) {
        imageView.clearAnimation();
        // Without animation the view is hidden at once.
        if (!isShowAnim) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // The animation is loaded with the application context, so no activity is needed here.
        Animation alphaOut = AnimationUtils.loadAnimation(YZJUtils.getApplication(), R.anim.alpha_out);
        alphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the fade ends, so the view stays visible while it
                // fades out.
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.startAnimation(alphaOut);
    }

    public static boolean containsString(List<String> usedPermissions, String permission) {
        // Null or empty lists give false; matching uses permission.equals, so permission must be
        // non-null whenever the list has entries.
        if (usedPermissions == null || usedPermissions.size() <= 0) {
            return false;
        }
        for (int i = 0; i < usedPermissions.size(); i++) {
            if (permission.equals(usedPermissions.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInt(List<Integer> arrayList, int value) {
        if (arrayList == null || arrayList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            // Each element is unboxed for the comparison with value.
            if (value == arrayList.get(i)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private static String compressBitmapToFile(String path, Bitmap bitmap, CameraHelper.OnPhotoSaveListener listener) {
        // Returns path once the bitmap is written. Returns null when the bitmap is null or
        // recycled, or when an error is caught; caught errors also notify the listener, with 10004
        // only for an IOException while storage is low.
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            // A null or recycled bitmap skips the block and falls through to return null, with no
            // listener callback.
            if (bitmap != null && !bitmap.isRecycled()) {
                fileOutputStream = FileUtils.openOutputStream(file);
                boolean isWifi = MediaOp.isWifiConnected();
                int sampleSize;
                // Wi-Fi raises the size bound from 720 to 1080, and the JPEG quality from 80 to
                // 90.
                if (isWifi) {
                    sampleSize = 1080;
                } else {
                    sampleSize = 720;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // calculateTargetSize gives the requested width and height for this bound, and
                // calculateInSampleSize an integer divisor; the bitmap is resized only when the
                // divisor changes its size.
                int[] sizes = ImageUtils.calculateTargetSize(width, height, sampleSize);
                int reqWidth = sizes[0];
                int reqHeight = sizes[1];
                int scale = ImageUtils.calculateInSampleSize(width, height, reqWidth, reqHeight);
                final int newWidth = width / scale;
                final int newHeight = height / scale;
                if (newHeight != height || newWidth != width) {
                    // If dividing still leaves more pixels than requested, it scales straight to
                    // the requested size. Example: 4000x3000 with divisor 2 gives 2000x1500; with
                    // a request of 1440x1080, 3000000 > 1555200, so 1440x1080 is used.
                    if (newWidth * newHeight > reqWidth * reqHeight) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    }
                }
                // A failed compress becomes an IOException, so the IO branch below reports it with
                // the storage check.
                if (!bitmap.isRecycled() && !bitmap.compress(Bitmap.CompressFormat.JPEG, isWifi ? 90 : 80, fileOutputStream)) {
                    throw new IOException("compress failed");
                }
                return path;
            }
        } catch (IOException e) {
            YZJLog.debug(LOG_TAG, "save Photo to album failed at IO.");
            if (listener != null) {
                if (isExternalStorageLow(path)) {
                    listener.onPhotoSaved(false, null, 10004);
                } else {
                    listener.onPhotoSaved(false, null, 10009);
                }
            }
        } catch (IllegalArgumentException e) {
            YZJLog.debug(LOG_TAG, "cannot use a recycled source in createBitmap.");
            if (listener != null) {
                listener.onPhotoSaved(false, null, 10009);
            }
        } catch (OutOfMemoryError e) {
            YZJLog.debug(LOG_TAG, "save Photo to album failed at OOM.");
            if (listener != null) {
                listener.onPhotoSaved(false, null, 10009);
            }
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static void saveToAlbumWithPermission(Activity activity, Bitmap bmp, String path,
                                                 CameraHelper.OnPhotoSaveListener listener) {
        // An unavailable activity ends the call with no listener callback.
        if (DialogFactory.isActivityUnavailable(activity)) {
            return;
        }

        // Unmounted external storage reports code 10002, which showErrorToast turns into a toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (listener != null) {
                listener.onPhotoSaved(false, null, 10002);
            }
            return;
        }

        // Saving runs only after file permission is granted for path. On denial only a toast is
        // shown, and the listener is not called.
        TTPermissionUtils.Companion.requestFileTypePermissionsWithTarget(activity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                // The listener gets the original bitmap, not any scaled copy, with code 0 on
                // success; save errors are reported by savePhoto, and a missing bitmap gets 10009.
                String savedPath = savePhoto(path, bmp, listener);
                boolean success = !TextUtils.isEmpty(savedPath);
                if (success) {
                    // Only a successful save is passed to CommonFileUtils.scanMediaFile.
                    CommonFileUtils.scanMediaFile(savedPath);
                }
                if (listener != null && (success || bmp == null || bmp.isRecycled())) {
                    listener.onPhotoSaved(success, bmp,
                            success ? 0 : 10009);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                TTPermissionUtils.Companion.showNoPermissionToast(TTPermissionUtils.FileType.FILE);
            }
        }, TTPermissionUtils.FileType.FILE, path);

    }

    /**
     * 权限拒绝时finish activity
     */
    private static void finishWithError(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("error_code", "no_permission");
        // RESULT_CANCELED plus the error_code extra no_permission reach the starting activity in
        // the result intent.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /**
     * 显示摄像头权限未开启的提示
     */
    public static void showCameraPermissionDialog(Activity activity) {
        DialogFactory.createActivityConfirmDialog(activity, AndroidUtils.getStringRes(R.string.ms_tip),
                AndroidUtils.getStringRes(R.string.ms_camera_permission_not_open_tip),
                AndroidUtils.getStringRes(R.string.ms_scan_dialog_btn),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // Confirming posts CaptureNotify(100) on the default EventBus for its
                        // subscribers.
                        EventBus.getDefault().post(new CaptureNotify(100));
                    }
                });
    }

    public static FlashSwitchPopWindow createFlashSwitchPopWindow(Context context, View anchor,
                                                                  FlashState curFlashState, int contentType, FlashSwitchPopWindow.onFlashSwitchClick listener) {
        FlashSwitchPopWindow flashSwitchPopWindow = new FlashSwitchPopWindow(context, curFlashState, contentType);
        // The listener is set before showAt, so clicks are reported from the first display. The
        // window is returned so the caller can keep a reference.
        flashSwitchPopWindow.setOnFlashSwitchClickListener(listener);
        flashSwitchPopWindow.showAt(anchor);
        return flashSwitchPopWindow;
    }

    /**
     * 在点击预览的位置显示对焦框
     */
    public static void showFocusFrame(Activity data, boolean scaleType, int currentScreen, View animationView, int x, int y) {
        int halfViewSize = YZJUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.video_focus_frame_size) / 2;
        // midX and midY are the frame's top-left corner, placing the frame's centre on the touch
        // point (x, y).
        int midX = x - halfViewSize;
        int midY = y - halfViewSize;
        int topOffsetHeight = DensityUtil.dip2px(data, 2f);
        //底部控制区域高度
        int bottomHeight = DensityUtil.dip2px(data, scaleType ? 120f : 80f);
        int buttomOffsetTop = DensityUtil.dip2px(data, 44f);
        //对焦框需在预览区域内，避开顶部和底部区域
        if (y + halfViewSize + topOffsetHeight <= ScreenUtils.getScreenHeight() + currentScreen
                - bottomHeight && midY - topOffsetHeight >= buttomOffsetTop) {
            FrameLayout.LayoutParams origin = (FrameLayout.LayoutParams) animationView.getLayoutParams();
            // Margins are clamped at 0, so a tap near the left or top edge keeps the frame from a
            // negative offset.
            origin.leftMargin = midX <= 0 ? 0 : midX;
            origin.topMargin = midY <= 0 ? 0 : midY;
            animationView.setLayoutParams(origin);
            animationView.setVisibility(View.VISIBLE);
            Animation localAnimation = AnimationUtils.loadAnimation(data, R.anim.scale_home_operation_up);
            animationView.startAnimation(localAnimation);
        }
    }

    public static void showStartVideoErrorDialog(Activity activity) {
        DialogFactory.createActivityConfirmDialog(activity, AndroidUtils.getStringRes(R.string.ms_tip),
                AndroidUtils.getStringRes(R.string.ms_start_video_error),
                AndroidUtils.getStringRes(R.string.ms_confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // Same confirm path as showCameraPermissionDialog, with the start-video
                        // error text.
                        EventBus.getDefault().post(new CaptureNotify(100));
                    }
                });
    }

    public static void showErrorToast(int errorCode) {
        Application application = YZJUtils.getApplication();
        // 10001 and 10003 share the camera permission tip; any other code, 10009 included, shows
        // no toast.
        switch (errorCode) {
            case 10002:
                ToastUtils.showShortToastById(application, R.string.ms_toast_71);
                break;
            case 10001:
            case 10003:
                ToastUtils.showShortToastById(application, R.string.ms_camera_permission_not_open_tip);
                break;
            case 10004:
                ToastUtils.showShortToastById(application, R.string.ms_tip_storage_no_free);
                break;
            case 10008:
                ToastUtils.showShortToastById(application, R.string.ms_tip_shoot_failed);
                break;
        }
    }
}
