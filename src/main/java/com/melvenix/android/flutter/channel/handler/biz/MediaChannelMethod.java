/*
 * Serves Flutter method-channel calls for media: picking photos or videos, browsing files, taking
 * photos, recording and playing videos, compressing videos and asking the media scanner to index a
 * copied file. Most entry points store the channel result in the single static pendingResult,
 * launch an activity with a request code, and answer later. The answer comes when onActivityResult
 * routes the code to a handler: 8193 for the picker, 8194 for a photo, 8195 for a video and 8197
 * for the file explorer. finishWithSuccess sends the answer and clears the slot, so only one call
 * at a time can wait for its answer. Settings parsed from one call, such as videoQuality,
 * mediaMode, videoDuration and cameraFront, live in static fields and are read when the later
 * result is handled.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.flutter.channel.handler.utils.FFmpegListener;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionResult;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.filemanager.FileExplorer;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.util.DocumentUtils;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.video.FFmpegKitCompressListener;
import com.galvonex.im.video.SoftKitVideoCompression;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.mediapicker.util.SelectPictureLimitUtil;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.YZJFileUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * All members are static, so the stored result and settings are shared by every channel call and
 * activity in the process.
 */
public class MediaChannelMethod {

   static String getLogTag() {
        return logTag;
    }

   /**
    * Forwards to startMediaPicker; the permission-granted callback in pickMedia calls it with the
    * values that call captured.
    */
   static void launchPickerFromCallback(boolean isMulti,
                                                int maxCount,
                                                boolean enableCapture,
                                                boolean showOrig,
                                                boolean showEdit,
                                                Activity activity) {
        startMediaPicker(isMulti, maxCount, enableCapture, showOrig, showEdit, activity);
    }


    /**
     * Answers null right away in every case without touching pendingResult, so it does not disturb
     * a request that is already waiting. Only a non-empty cameraCopyPath naming an existing file
     * is scanned.
     */
    public static void scanCameraCopyFile(Object arguments, MethodChannel.Result result, Activity currentActivity){
        if (null != arguments && arguments instanceof Map) {
            String cameraCopyPath = (String) ((Map) arguments).get("cameraCopyPath");
            if (null != cameraCopyPath && !TextUtils.isEmpty(cameraCopyPath)){
                File file = new File(cameraCopyPath);
                if (file.exists()){
                    // Up to Android 9 (API 28) the legacy scan broadcast is sent as well;
                    // MediaScannerConnection.scanFile runs on every version.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        //通知到媒体库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = UriUtil.fromFile(file);
                        intent.setData(uri);
                        currentActivity.sendBroadcast(intent);
                    }
                    MediaScannerConnection.scanFile(currentActivity, new String[]{cameraCopyPath}, null, null);
                }

            }
        } else {
            YZJLog.warnDefault("arguments is null or not Map");
        }
        result.success(null);
    }


    /**
     * 打开文件浏览器
     */
    public static void openFileExplorer(Object arguments, MethodChannel.Result result, Activity currentActivity) {

        // The arguments are ignored; handleFileExplorerResult answers when request code 8197
        // returns.
        setPendingResult(result);

        FEConfig config = new FEConfig();

        int SELECT_ONE = 0;
        int MAX_SELECT_COUNT = 9;
        int OPEN_PRI_MODE = OpenMode.YZJ_OWN.getValue();

        // SELECT_ONE is 0, so the comparison gives false: multi-select is on, with at most 9
        // files.
        config.setSelectOne(SELECT_ONE == 1);
        config.setMaxSelectCount(MAX_SELECT_COUNT);
        config.setOpenPriorMode(OPEN_PRI_MODE);

        FileExplorer.open(currentActivity, 8197, config);

    }


    private static void clearPendingResult() {
        pendingResult = null;
    }


    /**
     * videoQuality is written to the shared field, so it also sets the output size of any later
     * compression until another call changes it.
     */
    public static void compressVideo(Object arguments, MethodChannel.Result result, Activity currentActivity) {
        setPendingResult(result);
        String path = null;
        if (arguments instanceof Map) {
            try {
                path = (String) ((Map) arguments).get("path");
                videoQuality = (String) ((Map) arguments).get("videoQuality");
            } catch (Exception e) {
                YZJLog.infoWithTag(getLogTag(), e.getMessage());
            }
        }
        final String finalPath = path;

        YZJLog.infoWithTag(getLogTag(), "compressVideo#startVideoCompress#path：" + finalPath);
        // The Flutter result is answered only through the listener; a failed compression
        // answers "".
        compressVideoIfNeeded(currentActivity, finalPath, result0 -> finishWithSuccess(result0));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void compressVideos(Activity currentActivity, List<String> pickListData, boolean isOrigin) {
        try {
            if (null != currentActivity && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
                LoadingDialog.getInstance().showLoading(currentActivity,
                        FlutterMultiLangModel.getFormattedText("loading_please_wait", null),
                        false, false);
            }

        } catch (Throwable throwable) {
            YZJLog.error(getLogTag(), "doVideoCompress" + throwable.getMessage());
        }

        // Listeners may fire on other threads, so the list is synchronized and the countdown is
        // atomic. Example: three items start remaining at 3, and the third report brings it to 0
        // and sends the answer, with paths in the order the reports arrived.
        List<String> result = Collections.synchronizedList(new LinkedList<>());
        AtomicInteger remaining = new AtomicInteger(pickListData.size());
        for (String origItem : pickListData) {
            // A start that fails reports "" and may then report the original path; only the
            // first report of an item counts.
            AtomicBoolean reported = new AtomicBoolean(false);
            compressVideoIfNeeded(currentActivity, origItem, path -> {
                if (!reported.compareAndSet(false, true)) {
                    return;
                }
                // A null path is left out but still counted down, so it does not hold back the
                // answer.
                if (null != path) {
                    result.add(path);
                }
                if (remaining.decrementAndGet() == 0) {
                    finishWithPaths(result, isOrigin);
                }
            });
        }
        // With no picked items no listener runs, so the empty answer is sent here.
        if (pickListData.isEmpty()) {
            finishWithPaths(result, isOrigin);
        }

    }


    /**
     * The slot is cleared after answering, so a second finish with no new pending result only
     * logs. The log shows true when no result was waiting.
     */
    private static void finishWithSuccess(Object result) {
        YZJLog.infoWithTag(getLogTag(), "finishWithSuccess:" + result + ",pendingResult:" + (pendingResult == null));
        if (null != pendingResult)
            pendingResult.success(result);

        clearPendingResult();
    }


    /**
     * Both branches use request code 8193 and the shared mediaMode. videoDuration is multiplied by
     * 1000 before it reaches the picker, so the default 30000 becomes 30000000. The single-pick
     * branch fixes the count at 1 and does not pass showOrig.
     */
    private static void startMediaPicker(boolean isMulti,
                                         int maxCount,
                                         boolean enableCapture,
                                         boolean showOrig,
                                         boolean showEdit,
                                         Activity activity) {

        if (isMulti) {
            MediaPicker.newInstance(activity)
                    .setMaxCount(maxCount)
                    .setMaxVideoDuration(videoDuration * 1000)
                    .setEnableCapture(enableCapture)
                    .setShowMode(mediaMode)
                    .setShowOrigin(showOrig)
                    .setShowEdit(showEdit)

                    .setFromJs(true)
                    .launch(8193);
        } else {
            MediaPicker.newInstance(activity)
                    .setMaxCount(1)
                    .setEnableCapture(enableCapture)
                    .setMaxVideoDuration(videoDuration * 1000)
                    .setShowMode(mediaMode)
                    .setShowEdit(showEdit)
                    .setFromJs(true)
                    .launch(8193);
        }
    }

    /**
     * Answers a one-entry map under "message" holding the retry text instead of null. It is used
     * for a cancelled recording and for a takeVideo call without a path.
     */
    private static void finishWithRecordError() {
        Map<String, String> map = new HashMap<>(1);
        map.put("message", "录视频失败，请重试");
        finishWithSuccess(map);
    }


    @RequiresApi(api = 17)
    private static void handlePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && null != data) {
            handleMediaPickData(data);
        } else {
            finishWithSuccess(null);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void handleMediaPickData(Intent data) {
        // The picker's list arrives as a Serializable extra; each BMediaFile contributes its path,
        // in list order.
        List<BMediaFile> pickListData = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
        boolean isOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);

        List<String> result = new ArrayList();
        if (null != pickListData && !pickListData.isEmpty()) {
            for (BMediaFile mediaFile : pickListData) {
                String path = mediaFile.getPath();
                result.add(path);
            }
        }
        // Compression runs only when the last pickMedia call gave a videoQuality and its mode was
        // 1, remapped to 2. Otherwise the paths go back unchanged.
        if (!TextUtils.isEmpty(videoQuality) && mediaMode == 2) {
            // The activity used for compression is FlutterBoost's current activity, not one stored
            // by pickMedia.
            compressVideos(FlutterBoost.instance().currentActivity(), result, isOrigin);
        } else {
            finishWithPaths(result, isOrigin);
        }
    }

    /**
     * Answer shape: {"paths": list of strings, "isOriginal": the flag the picker returned}.
     */
    private static void finishWithPaths(List<String> paths, boolean isOrigin) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("paths", paths);
        map.put("isOriginal", isOrigin);
        finishWithSuccess(map);
    }

    /**
     * Builds {"selectedFiles": [{"ftype", "path"}, ...]}, where ftype is "video", "pic" or "file".
     * Null entries and entries with an empty path are skipped. A selection made only of such
     * entries therefore answers the map with an empty list, not null.
     */
    private static void handleFileExplorerResult(int resultCode, Intent data, boolean finishWithEdit) {
        Map<String, List<Object>> result = new HashMap<>();
        List<Object> list = new LinkedList<>();

        if (resultCode == Activity.RESULT_OK) {
            // Missing data or an empty selection answers null.
            if (data == null) {
                finishWithSuccess(null);
                return;
            }
            @SuppressWarnings("unchecked")
            List<YzjFile> pickedFiles = data.getParcelableArrayListExtra("extra_select_data");
            if (CollectionUtils.isEmpty(pickedFiles)) {
                finishWithSuccess(null);
                return;
            }

            for (int i = 0; i < pickedFiles.size(); ++i) {
                YzjFile file = pickedFiles.get(i);
                if (file == null) {
                    continue;
                }
                String filePath = file.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                // The extension check ignores case: "clip.MOV" yields "mov" and is probed as a
                // video.
                String fileExt = FilenameUtils.getExtension(filePath).toLowerCase();
                if ("mp4".equals(fileExt) || "mov".equals(fileExt)) {
                    // 视频
                    BMediaFile videoFile = null;
                    // The extension alone does not decide; the container's MIME type must also be
                    // mp4 or QuickTime. A file the retriever cannot open, which throws
                    // IllegalArgumentException, falls through as "file", as does any other MIME
                    // type.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(filePath);
                        String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        if ("video/mp4".equals(mimeType) || "video/quicktime".equals(mimeType)) {
                            VideoFile video = new VideoFile();
                            videoFile = video;
                            // 获取视频时长
                            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // Duration stays 0 when the metadata is missing or not a number; only
                            // the path is sent back to Flutter.
                            long duration = 0;
                            try {
                                duration = Long.parseLong(durationStr);
                            } catch (Exception e) {
                                // ignore
                            }

                            video.setLocalId(-1L);
                            video.setVideoThumbId(-1L);

                            video.setPath(filePath);
                            video.setDuration(duration); // 毫秒
                            video.setSize(file.getSize());
                        }
                    } catch (IllegalArgumentException ex) {
                        // ignore
                    } finally {
                        // release sits in finally so the retriever is freed whether or not probing
                        // succeeded; an exception from release itself is swallowed.
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }

                    if (null != videoFile) {
                        Map<String, Object> itemMap = new HashMap<>(2);
                        itemMap.put("ftype", "video");
                        itemMap.put("path", videoFile.getPath());
                        list.add(itemMap);
                    } else {
                        Map<String, Object> itemMap = new HashMap<>(2);
                        itemMap.put("ftype", "file");
                        itemMap.put("path", filePath);
                        list.add(itemMap);
                    }
                } else {
                    // 其它文件类型
                    if (VerifyTools.isImageExtension(fileExt) && DocumentUtils.isImageFile(filePath)) {
                        String picPath = SelectPictureLimitUtil.processPicture(filePath, YZJFileUtils.getTempPhotoPath(), false, false, finishWithEdit);
                        Map<String, Object> itemMap = new HashMap<>(2);
                        itemMap.put("ftype", "pic");
                        itemMap.put("path", picPath);
                        list.add(itemMap);
                    } else {
                        Map<String, Object> itemMap = new HashMap<>(2);
                        itemMap.put("ftype", "file");
                        itemMap.put("path", filePath);
                        list.add(itemMap);
                    }
                }
            }

            result.put("selectedFiles", list);
            finishWithSuccess(result);
        } else {
            finishWithSuccess(null);
        }
    }



    /**
     * takeFile is the file takePhoto created before launching the camera; its absolute path is the
     * answer on success.
     */
    private static void handleTakePhotoResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK && null != takeFile) {
            finishWithSuccess(takeFile.getAbsolutePath());
        } else {
            finishWithSuccess(null);
        }
    }


    /**
     * With the camera picker enabled, the path comes from the intent extra; otherwise it comes
     * from takeFile, set by openVideoRecorder. If takeFile is null, the answer is an empty map.
     */
    private static void handleTakeVideoResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || null == data) {
            finishWithSuccess(null);
        } else {
            if (FunctionUtil.isCameraPickerEnabled()) {
                String orgUrl = data.getStringExtra("intent_local_path_of_video");
                YZJLog.infoWithTag(logTag, "handleTakeVideoResult#orgUrl:" + orgUrl);
                Map<String, String> map = new HashMap<>(1);
                map.put("path", orgUrl);
                finishWithSuccess(map);
            } else {
                Map<String, String> map = new HashMap<>(1);
                if (null != takeFile) {
                    YZJLog.debugDefault("handleTakeVideoResult#mTakeFile:" + takeFile.getAbsolutePath());
                    map.put("path", takeFile.getAbsolutePath());
                }

                finishWithSuccess(map);
            }
        }

    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled video recording gets the record-failure message map rather than null.
        // This happens before the switch is reached.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 8195) {
            finishWithRecordError();
            return;
        }

        // Cancelled requests with other codes reach their handlers and answer null.
        switch (requestCode) {
            case 8193: {
                handlePickResult(resultCode, data);
            }
            break;
            case 8194: {
                handleTakePhotoResult(resultCode);
            }
            break;
            case 8195: {
                handleTakeVideoResult(resultCode, data);
            }
            break;
            case 8197: {
                handleFileExplorerResult(resultCode, data, false);
            }
            break;
            // Unknown request codes only log and leave pendingResult as it is.
            default: {
                YZJLog.debugDefault("MediaChannelMethod#onActivityResult#default");
            }
            break;

        }
    }


    //选择媒体文件
    public static void pickMedia(Object arguments, MethodChannel.Result result, Activity currentActivity) {
        // Starts with fresh local options; only the fields mediaMode, videoDuration and
        // videoQuality carry over to the later result handling.
        setPendingResult(result);
        int maxSelectCount = 9;
        boolean isMulti = false;
        boolean enableCapture = false;
        boolean showOrig = false;
        boolean showEdit = false;
        if (arguments instanceof Map) {
            try {
                // Flutter values are cast straight to int or boolean. A value of another type
                // throws, and parsing stops at that key: earlier keys keep what they set, and the
                // mode remap below is skipped.
                if (((Map) arguments).containsKey("mode")) {
                    mediaMode = (int) ((Map) arguments).get("mode");
                } else {
                    mediaMode = 0;
                }

                if (((Map) arguments).containsKey("maxSelectCount")) {
                    maxSelectCount = (int) ((Map) arguments).get("maxSelectCount");
                }

                if (((Map) arguments).containsKey("isMulti")) {
                    isMulti = (boolean) ((Map) arguments).get("isMulti");
                }

                // An absent videoDuration resets the shared value to 30000, unlike takeVideo,
                // which keeps the previous one.
                if (((Map) arguments).containsKey("videoDuration")) {
                    videoDuration = (int) ((Map) arguments).get("videoDuration");
                } else {
                    videoDuration = 30000;
                }

                if (((Map) arguments).containsKey("isShowOrigin")) {
                    showOrig = (boolean) ((Map) arguments).get("isShowOrigin");
                }

                if (((Map) arguments).containsKey("isEnableCap")) {
                    enableCapture = (boolean) ((Map) arguments).get("isEnableCap");
                }

                if (((Map) arguments).containsKey("isShowEdit")) {
                    showEdit = (boolean) ((Map) arguments).get("isShowEdit");
                }

                // videoQuality is cleared when absent, so a quality from an earlier call cannot
                // trigger compression of this pick.
                if (((Map) arguments).containsKey("videoQuality")) {
                    videoQuality = (String) ((Map) arguments).get("videoQuality");
                } else {
                    videoQuality = null;
                }
                // Mode 1 maps to 2 and every other value to 0, and handleMediaPickData compresses
                // only for 2. Example: mode 1 gives 2, mode 3 gives 0.
                if (mediaMode == 1) {
                    mediaMode = 2;
                } else {
                    mediaMode = 0;
                }

            } catch (Exception e) {
                YZJLog.error(getLogTag(), e.getMessage());
            }
        }
        final int finalMaxSelectCount = maxSelectCount;
        final Activity activity = currentActivity;
        final boolean isMulti0 = isMulti;
        final boolean enableCapture0 = enableCapture;
        final boolean showOrig0 = showOrig;
        final boolean showEdit0 = showEdit;

        // The permission groups depend on the mapped mode; a runtime request, when needed, uses
        // request code 1111.
        String permission[] = MPConstUtils.INSTANCE.getPermissionGroups(mediaMode);
        if (PermissionUtil.hasPermissions(currentActivity, permission)) {
            YZJLog.error(getLogTag(), "权限ok");
            startMediaPicker(isMulti0, finalMaxSelectCount, enableCapture0, showOrig0, showEdit0, activity);
        } else {
            AndroidPermissionModel.getInstance().requestPermissions(
                    activity, 1111, new PermissionResult() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            YZJLog.error(getLogTag(), "权限申请成功");
                            launchPickerFromCallback(isMulti0, finalMaxSelectCount, enableCapture0, showOrig0, showEdit0, activity);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null));
                            PermissionUtil.openAppSettings(activity);
                            finishWithSuccess(null);
                        }
                    },
                    permission
            );
        }

    }


    //播放视频
    public static void playVideo(Object arguments, MethodChannel.Result result, Activity currentActivity) {
        // Answers only true or false; an empty path or a missing file answers false.
        setPendingResult(result);
        String path = null;
        if (arguments instanceof Map) {
            try {
                path = (String) ((Map) arguments).get("path");
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(path)) {
            finishWithSuccess(false);
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            finishWithSuccess(false);
            return;
        }

        boolean playFile = false;
        if (file.exists()) {
            // By this point the file exists, so the player gets its absolute path.
            path = file.getAbsolutePath();
            playFile = true;
        }

        // The player starts on the UI thread, and true is sent at once without waiting for
        // playback.
        final Activity activity = currentActivity;
        final String playPath = path;
        if (null != activity && playFile) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CompleteVideoActivity.startWithPlayFromJSBridge(activity, playPath, 1);
                }
            });
            finishWithSuccess(true);
        } else {
            finishWithSuccess(false);
        }
    }

    /**
     * Replaces any result still waiting, so only the newest call gets its answer.
     */
    private static void setPendingResult(MethodChannel.Result result) {
        pendingResult = result;
    }

    /**
     * Reports the path to use through the listener. When no compression is needed, the listener
     * gets the original path at once, on the calling thread.
     */
    private static void compressVideoIfNeeded(Activity activity, String originPath, FFmpegListener listener) {
        YZJLog.infoWithTag(getLogTag(), "startVideoCompress#originPath：" + originPath);
        if (SoftKitVideoCompression.needsCompression(originPath)) {
            String size;
            // The output size follows the shared videoQuality: "high" gives 1080x1920, "medium"
            // gives 720x1280, and anything else, including null, gives 360x640. The comparison
            // ignores case.
            if ("high".equalsIgnoreCase(videoQuality)) {
                size = "1080x1920";
            } else if ("medium".equalsIgnoreCase(videoQuality)) {
                size = "720x1280";
            } else {
                size = "360x640";
            }
            // The listener fires only from onSuccess3, which a failure calls with "" before
            // onError. onError and onFinish only log.
            boolean isRunCompress = SoftKitVideoCompression.compressVideo(activity.getApplicationContext(), size, originPath, new FFmpegKitCompressListener() {

                @Override
                public void onProgress(String progress) {
                    YZJLog.error(getLogTag(), "runVideoCompress#progress:" + progress);
                }

                @Override
                public void onSuccess3(String outputPath) {
                    YZJLog.error(getLogTag(), "runVideoCompress#callback:" + outputPath);
                    listener.onResult(outputPath);
                }

                @Override
                public void onError(String m) {
                    YZJLog.error(getLogTag(), "runVideoCompress#onError:" + m);
                }

                @Override
                public void onFinish() {
                    YZJLog.error(getLogTag(), "runVideoCompress#onFinish");
                }
            });
            YZJLog.infoWithTag(getLogTag(), "startVideoCompress#isRunCompress：" + isRunCompress);
            // When compression could not start, the original path is used only if canUseOriginal
            // allows it. Otherwise a toast is shown; the failed start has already reported "".
            if (!isRunCompress) {
                if (SoftKitVideoCompression.isUnderSizeLimit(originPath)) {
                    listener.onResult(originPath);
                } else {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("failed_to_compress", null));
                }
            }
        } else {
            listener.onResult(originPath);
        }
    }


    /**
     * cameraFront resets to false when the key is absent, and finishWithEdit applies only to this
     * capture.
     */
    public static void takePhoto(Object arguments, MethodChannel.Result result, Activity currentActivity) {
        setPendingResult(result);
        boolean finishWithEdit = false;

        if (arguments instanceof Map) {
            try {
                if (((Map) arguments).containsKey("finishWithEdit")) {
                    finishWithEdit = (boolean) ((Map) arguments).get("finishWithEdit");
                }

                if (((Map) arguments).containsKey("cameraFront")) {
                    cameraFront = (boolean) ((Map) arguments).get("cameraFront");
                } else {
                    cameraFront = false;
                }

            } catch (Exception e) {
            }
        }
        // A new photo file is stored in takeFile before the camera starts, so
        // handleTakePhotoResult can read it when request code 8194 returns.
        takeFile = FunctionUtil.createPhotoFile();
        FunctionUtil.startPhotoCaptureWithOptions(currentActivity, 8194, takeFile, finishWithEdit, 0, cameraFront);
    }

    /**
     * An absent videoDuration keeps the shared value from an earlier call. The recorder gets it
     * without the multiplication by 1000 that the picker applies.
     */
    public static void takeVideo(Object arguments, MethodChannel.Result result, Activity currentActivity) {
        setPendingResult(result);
        String path = null;
        if (arguments instanceof Map) {
            try {
                if (((Map) arguments).containsKey("path")) {
                    path = (String) ((Map) arguments).get("path");
                }

                if (((Map) arguments).containsKey("cameraFront")) {
                    cameraFront = (boolean) ((Map) arguments).get("cameraFront");
                } else {
                    cameraFront = false;
                }

                if (((Map) arguments).containsKey("videoDuration")) {
                    videoDuration = (int) ((Map) arguments).get("videoDuration");
                }
            } catch (Exception e) {
            }
        }
        openVideoRecorder(currentActivity, path);
    }

    private static void openVideoRecorder(Activity currentActivity, String path) {
        // A missing "path" key leaves path null, which answers the record-failure message.
        if (null == path) {
            finishWithRecordError();
            return;
        }
        // handleTakeVideoResult reads takeFile back when request code 8195 returns.
        takeFile = new File(path);
        FunctionUtil.startVideoCapture(currentActivity, 8195, takeFile, cameraFront, videoDuration);
    }


    /**
     * The one channel result waiting for an activity result or a compression; null when nothing is
     * waiting.
     */
    private static MethodChannel.Result pendingResult;
    /**
     * Quality from the last pickMedia or compressVideo call; it decides whether picked videos are
     * compressed and the output size.
     */
    private static String videoQuality;
    /**
     * Picker mode as remapped by pickMedia, normally 2 or 0; it chooses the permission groups and
     * whether compression runs.
     */
    private static int mediaMode;
    /**
     * Maximum video length, shared by pickMedia and takeVideo.
     */
    private static int videoDuration = 30000;
    /**
     * Whether capture uses the front camera; takePhoto and takeVideo set it, false when their key
     * is absent.
     */
    private static boolean cameraFront;
    /**
     * Output file of the current photo or video capture, read when its request code returns.
     */
    private static File takeFile;
    private static final String logTag = "MediaChannelMethod";
}
