/*
 * Records a video with the camera for a script and answers with file names rather than full paths.
 * execute stores the app id, registers for results and posts a camera launch that runs once
 * storage is permitted. The camera writes to a new file in the app's web view video folder. A
 * successful result shows a loading dialog, writes a JPEG thumbnail on an IO task, then calls
 * finishRecord or onRecordError, and both dismiss the dialog. A cancel fails with code 100 for a
 * reported missing permission, and 200 otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.camera.CameraPicker;
import com.galvonex.concurrent.RxTask;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStartRecordOperation extends BaseViewOperation<IProguard, IAppInfo> implements IJsActResult, IPermissionRequest {
    /**
     * Holds the app id set in execute, which picks both the video folder and the thumbnail folder.
     * It stays null when no runtime info is given.
     */
    private String appPath;

    /**
     * Created for each OK result and dismissed by whichever of finishRecord or onRecordError runs.
     */
    private V9LoadingDialog loadingDialog;
    private static int recordRequestCode = 0x3E9;

    /**
     * The record path is the app's web view video folder followed by a freshly generated video
     * name.
     */
    private static String buildRecordPath(String appId) {
        String fileName = CommonFileUtils.createVideoName(null);
        return YZJFileUtils.getDocVideoWebViewPath(appId) + fileName;
    }

    static String getRecordPath(String appId) {
        return buildRecordPath(appId);
    }

    /**
     * The thumbnail goes to the app's web view image folder under the video's file name, with .mp4
     * swapped for .jpg, so v.mp4 becomes v.jpg. The thumb URL is set before the file is written. A
     * missing frame or a write error is thrown as AbsException, which makes the task run
     * onRecordError.
     */
    private void createThumbnail(StatusAttachment attachment) throws Exception {
        Bitmap bitmap = ImageUtils.getVideoThumbnail(attachment.getOriginalUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            throw new AbsException("createVideoThumbnail fail!");
        }
        String fileName = FilenameUtils.getName(attachment.getOriginalUrl());
        String path = YZJFileUtils.getDocImageWebViewPath(appPath) + fileName;
        path = path.replace(".mp4", ".jpg");
        attachment.setThumbUrl(path);
        try {
            FileOutputStream statement = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, statement);
            statement.close();
        } catch (Exception e) {
            throw new AbsException(e);
        }
    }

    private final int permissionErrorCode = 100;
    final private String permissionErrorMsg = "权限错误";
    final private int recordUnavailableCode = 101;
    private final String recordUnavailableMsg = "无法录视频";
    final private int recordFailCode = 200;
    final private String recordFailMsg = "录视频失败，请重试";

    /**
     * Only bare file names are returned as localId and thumbnailId. The size is the byte length
     * measured in onActivityResult.
     */
    private void finishRecord(StatusAttachment attachment, int duration) throws Exception {
        loadingDialog.dismiss();
        JSONObject result = new JSONObject();
        try {
            result.put("localId", FilenameUtils.getName(attachment.getOriginalUrl()));
            result.put("duration", duration);
            result.put("size", attachment.getSize());
            result.put("thumbnailId", FilenameUtils.getName(attachment.getThumbUrl()));
            success(result);
        } catch (JSONException e) {
            failWithCode(recordFailCode, recordFailMsg);
        }
    }

    /**
     * Any thumbnail failure shows a toast and is reported with the generic record failure code
     * 200.
     */
    private void onRecordError(Throwable exception) throws Exception {
        loadingDialog.dismiss();
        ToastUtils.showToastById(activity, R.string.video_processing_failed, 1);
        failWithCode(recordFailCode, recordFailMsg);
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        return false;
    }

    @Override
    protected void execute(final IProguard data, IAppInfo runtimeInfo) {
        if (runtimeInfo != null) {
            appPath = runtimeInfo.getAppId();
        }
        jsActResultHost.register(this);
        final VideoStartRecordOperation self = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The camera starts only inside the storage check's callback, so it is launched
                // only after storage is permitted.
                CommonFileUtils.runIfStoragePermitted(self.activity, new Runnable() {
                    @Override
                    public void run() {
                        CameraPicker.launchCameraWithOutput(self.activity, self.getRecordPath(appPath), recordRequestCode);
                    }
                });
            }
        });

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            loadingDialog = new V9LoadingDialog(activity,R.style.v9DialogStyle);
            loadingDialog.show();

            // The camera returns the final path and duration in these extras, and the duration
            // defaults to 0 when absent.
            String recordPath = data.getStringExtra("intent_local_path_of_video");
            int duration = data.getIntExtra("intent_the_time_of_video", 0);

            // The size comes from the file on disk. The thumbnail task sets the thumb URL before
            // finishRecord reads it.
            StatusAttachment videoAttachment = new StatusAttachment(recordPath);
            videoAttachment.setSize(new File(recordPath).length());
            videoAttachment.setType(StatusAttachment.AttachmentType.VIDEO);

            // 生成缩略图
            RxTask.ofIo().fromAction(() -> createThumbnail(videoAttachment))
                    .setOnComplete(() -> finishRecord(videoAttachment, duration))
                    .setOnError((e) -> onRecordError(e)).subscribe();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A refused permission arrives as the error_code extra "no_permission". A null intent
            // or any other value counts as a plain record failure.
            if (data != null && data.hasExtra("error_code")
                    && data.getStringExtra("error_code").equals("no_permission")) {
                failWithCode(permissionErrorCode, permissionErrorMsg);
            } else {
                failWithCode(recordFailCode, recordFailMsg);
            }
        }
        // Every result unregisters here, even while the thumbnail task is still pending, and false
        // is returned.
        jsActResultHost.unregister(this);
        return false;
    }

    @Override
    public String[] requestPermission() {
        // Audio and camera permissions are requested, while checkPermissions answers false for any
        // input.
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }
}
