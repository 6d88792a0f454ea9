/*
 * Serves a web page's request to pick or capture photos or videos, and answers it with local file
 * paths. dispose reads the request parameters into fields. It then opens a source-choice dialog, a
 * media picker (request 17), or the photo or video camera (requests 18 and 19) after a permission
 * check. onActivityResult handles the outcome: photos become original or quality-reduced thumbnail
 * paths built on a background thread, while a video goes through compressVideo, whose
 * MyRxFFmpegSubscriber callbacks pass a compressed or original file to uploadVideo. Results go out
 * through mResp as 100200 with a mediaPaths array, 100300 on cancel, or 100400/100401 on failure,
 * and every later step reads the fields that dispose sets.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionResult;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.SelectPicUpload;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.im.video.SoftVideoCompression;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.utils.RxUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 从相册选取、拍照等多种方式获取图片或视频文件
 */
public class MtpChooseMediaSource extends BaseJsMiddleOperation implements IJsActResult {

    /**
     * The log tag uses SelectPicUpload's simple name, so log lines from this class appear under
     * that tag.
     */
    private static final String TAG = SelectPicUpload.class.getSimpleName();

    /**
     * Set by launchCamera or launchVideoCamera before the camera starts, and read back in
     * onActivityResult for requests 18 and 19 to find the file the camera wrote.
     */
    private File cameraFile;

    //最大可选择数
    private int maxSelectCount = 9;

    // 视频时长
    private int videoDuration = 30;

    /**
     * Set from isMulti. When true, openPicker checks permissions and opens the configurable
     * picker; when false, it opens the simple picker, which ignores maxSelectCount.
     */
    boolean multiSelect = false;

    /**
     * Set from the showOrigin parameter. It is passed to the multi-select picker and decides in
     * sendCameraResult whether a camera photo is returned uncompressed.
     */
    boolean showOrigin = false;

    //照片压缩的百分比
    private double picQuality = 0;

    //高分辨率
    private final String highResolution = "1080x1920";
    //中分辨率
    private final String mediumResolution = "720x1280";
    //低分辨率
    private final String lowResolution = "360x640";

    /**
     * Compared case-insensitively in compressVideo: "high" and "medium" pick their resolutions,
     * and any other value, including the default "low", picks lowResolution.
     */
    private String videoQuality;

    // 展示模式，2 为仅视频
    private int showMode;

    /**
     * Set from the type parameter: "camera", "photo", any other text, or empty. Each value selects
     * a different branch at the end of dispose.
     */
    private String mediaType;

    //true 为前置摄像头 ，false 为后置摄像头
    private boolean useFrontCamera = false;

    //前置摄像头
    private final String cameraFront = "front";

    //后置摄像头
    private final String cameraRear = "rear";

    public MtpChooseMediaSource(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    /**
     * The three request codes come from this class's launchers: 17 from both pickers, 18 from
     * launchCamera and 19 from launchVideoCamera. The method returns false on every path.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17 && data != null) {
                if (showMode == 2) {
                    // 视频
                    if (SoftVideoCompression.isCompressing) {
                        return false;
                    }
                    handleVideoResult(data);
                } else {
                    //图片
                    final List<BMediaFile> files = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    if (files != null && files.size() > 0) {
                        // The loading dialog shown here is closed by onNext or onError once the
                        // background work ends.
                        showLoading();
                        // Making thumbnails can be slow, so the paths are built on the computation
                        // scheduler and the response is sent on the main thread.
                        Observable.create(new ObservableOnSubscribe<JSONObject>() {
                            @Override
                            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                                JSONArray array = new JSONArray();
                                // For picker results, the picker's own original toggle in the
                                // intent decides whether originals are returned, not the
                                // showOrigin request field.
                                boolean isShowOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                                for (BMediaFile file : files) {
                                    List<String> paths = collectPaths(file);
                                    if (showMode != 2) {
                                        for (String filePath : paths) {
                                            if (isShowOrigin) {
                                                array.put(filePath);
                                            } else {
                                                // picQuality is a percentage after dispose has
                                                // normalised it, so a request of 0.8 arrives here as
                                                // 80.0 and is cast to 80.
                                                String path = ImageUtils.getThumbnailPathWithQuality(filePath, (int) picQuality);
                                                array.put(path);
                                            }
                                        }
                                    }
                                }
                                // When no path was collected, onError sends a 100400 response; the
                                // new Throwable carries no message.
                                if (array.length() > 0) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("mediaPaths", array);
                                    e.onNext(obj);
                                    e.onComplete();
                                } else {
                                    e.onError(new Throwable());
                                }
                            }
                        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {

                            @Override
                            public void onSubscribe(@NotNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NotNull JSONObject args0) {
                                try {
                                    // The success response here carries only the code and data;
                                    // unlike sendCameraResult, no message is set.
                                    mResp.setCode(100200);
                                    mResp.setData(args0);
                                    mResp.sendResult();
                                    YZJLog.debugDefault(args0.toString());
                                    dismissLoading();
                                } catch (Throwable e) {
                                }
                            }

                            @Override
                            public void onError(@NotNull Throwable e) {
                                try {
                                    mResp.setCode(100400);
                                    mResp.setMessage(e.getMessage());
                                    mResp.setData(new JSONObject());
                                    mResp.sendResult();
                                    dismissLoading();
                                } catch (Throwable throwable) {
                                }

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
            } else if (requestCode == 18 || requestCode == 19) {
                YZJLog.error(TAG, "camera callback");
                // Requests 18 and 19 both read cameraFile. Whether the result is treated as a
                // photo or a video follows showMode, not the request code.
                if (cameraFile != null) {
                    if (showMode != 2) {
                        showLoading();
                        sendCameraResult();
                    } else {
                        // 是视频，先压缩，再发给前端
                        if (SoftVideoCompression.isCompressing) {
                            return false;
                        }
                        // A camera video is compressed before its path is reported. compressVideo
                        // also shows the wait dialog and sends the final response, directly or
                        // through the subscriber.
                        compressVideo(cameraFile.getAbsolutePath());
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel from the picker or from either camera is reported as 100300 with a cancel
            // text and empty data.
            mResp.setCode(100300);
            mResp.setMessage(AndroidUtils.getStringRes(R.string.ext_580));
            mResp.setData(new JSONObject());
            mResp.sendResult();
        }
        return false;
    }

    /**
     * Only the first picked file's first path is compressed, because the inner and outer loops
     * both break after one pass.
     */
    private void handleVideoResult(Intent data) {
        try {
            List<BMediaFile> files = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (files != null) {
                for (BMediaFile file : files) {
                    List<String> paths = collectPaths(file);
                    if (paths != null && paths.size() > 0) {
                        for (String filePath : paths) {
                            compressVideo(filePath);
                            break;
                        }
                    }
                    break;
                }
            } else {
                // A missing media list shows a failure toast only; no response is built on this
                // branch.
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
            }
        } catch (Throwable throwable) {
            YZJLog.errorDefault("select video error " + throwable.getMessage());
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
        }

    }

    /**
     * Only "front" and "rear" change useFrontCamera. A missing or different value keeps the
     * current value, which starts as false (rear).
     */
    private void readCameraFacing(JSONObject paramObj) {
        String camera = paramObj.optString("camera");
        if (cameraFront.equals(camera)) {
            useFrontCamera = true;
        } else if (cameraRear.equals(camera)) {
            useFrontCamera = false;
        }
    }

    /**
     * The permission set comes from MPConstUtils for the current showMode. Both the granted and
     * the denied callbacks open the picker, so a denial does not stop it from opening.
     */
    private void pickMediaWithPermission(final boolean isOpenCamera) {
        String[] permissions = MPConstUtils.INSTANCE.getPermissionGroups(showMode);
        checkPermission(1001, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == 1001) {
                    openMediaPicker(isOpenCamera);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 1001) {
                    openMediaPicker(isOpenCamera);
                }
            }
        }, permissions);
    }

    /**
     * If showing the wait dialog throws, a 100400 response is sent, but compression still goes
     * ahead below.
     */
    private void compressVideo(final String compressPath) {
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
                LoadingDialog.getInstance().showLoading(mActivity, mActivity.getString(R.string.loading_please_wait), false, false);
        } catch (Throwable throwable) {
            mResp.setCode(100400);
            mResp.setMessage(throwable.getMessage());
            mResp.sendResult();
        }
        // When compress returns true, nothing more happens here; the response comes later from the
        // MyRxFFmpegSubscriber passed to it.
        if (SoftVideoCompression.shouldCompress(compressPath)) {
            boolean success;
            // For example, "HIGH" selects 1080x1920, "Medium" selects 720x1280, and "low", "" or
            // any unknown value selects 360x640.
            if ("high".equalsIgnoreCase(videoQuality)) {
                success = SoftVideoCompression.compress(highResolution, compressPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), compressPath));
            } else if ("medium".equalsIgnoreCase(videoQuality)) {
                success = SoftVideoCompression.compress(mediumResolution, compressPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), compressPath));
            } else {
                success = SoftVideoCompression.compress(lowResolution, compressPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), compressPath));
            }
            // If compress returns false, the uncompressed source is sent when isValidVideo accepts it; otherwise
            // a toast is shown and a 100400 response reaches the page.
            if (!success) {
                if (SoftVideoCompression.isValidVideo(compressPath)) {
                    uploadVideo(compressPath);
                } else {
                    onCompressFailed();
                }
            }
        } else {
            // When shouldCompress rejects the path, the video is sent unchanged without compression.
            uploadVideo(compressPath);
        }
    }

    /**
     * Returns a one-element list. In video mode (showMode 2) the path is kept as is; otherwise
     * checkPhotoFormat adds ".jpg" when the path has no dot.
     */
    private List<String> collectPaths(BMediaFile mediaFile) {
        List<String> paths = new ArrayList<>();
        if (showMode == 2) {
            paths.add(mediaFile.getPath());
        } else {
            paths.add(checkPhotoFormat(mediaFile.getPath()));
        }
        return paths;
    }

    /**
     * Stores the listener in permissionListener, then either reports success at once or asks
     * AndroidPermissionModel and forwards its granted or denied result to the same listener.
     */
    public void checkPermission(int requestCode, @NonNull PermissionListener listener, @NonNull String... permission) {
        this.permissionListener = listener;
        // When everything is already granted, onSucceed runs synchronously with the full requested
        // list and no system dialog appears.
        if (PermissionUtil.hasPermissions(mActivity, permission)) {
            List<String> grantedList = new ArrayList<>();
            Collections.addAll(grantedList, permission);
            listener.onSucceed(requestCode, grantedList);
            return;
        }
        AndroidPermissionModel.getInstance().requestPermissions(mActivity, requestCode, new PermissionResult() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                listener.onFailed(requestCode, deniedPermissions);
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                listener.onSucceed(requestCode, grantPermissions);
            }

        }, permission);
        return;
    }


    /**
     * Entry point for a page request: it fills the fields that every later step reads, then starts
     * exactly one of the dialog, picker or camera flows.
     */
    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);
        JSONObject paramObj = request.getParams();
        // A request without params is rejected with 100401 before any field is changed.
        if (paramObj == null) {
            mResp.setCode(100401);
            mResp.setMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            mResp.setData(new JSONObject());
            mResp.sendResult();
            return;
        }
        if (paramObj.has("maxSelectCount"))
            maxSelectCount = paramObj.optInt("maxSelectCount");   //最大可选择数

        if (paramObj.has("videoDuration"))
            videoDuration = paramObj.optInt("videoDuration");   //视频时长

        if (paramObj.has("picCompressionQuality"))
            picQuality = paramObj.optDouble("picCompressionQuality");   //照片压缩的百分比

        // 图片压缩作下兼容
        if (picQuality >= 0.1 && picQuality <= 1.0) {
            picQuality = picQuality * 100.0;
        }
        mediaType = paramObj.optString("type");   //选择照片还是拍照

        multiSelect = paramObj.optBoolean("isMulti");


        showOrigin = paramObj.optBoolean("showOrigin");   //图片发送时是否显示原图选项

        //视频压缩等级
        videoQuality = paramObj.optString("videoCompressionQuality", "low");

        //展示模式
        int mShowMode = paramObj.optInt("showMode");
        // The page's showMode is mapped to the picker's values: 1 becomes 2 (video only), and 0 or
        // any other number becomes 0.
        if (mShowMode == 0) {
            showMode = 0;
        } else if (mShowMode == 1) {
            showMode = 2;
        } else {
            showMode = 0;
        }
        // "camera" goes straight to capture; "photo" opens the picker without its capture option;
        // any other non-empty type opens it with capture. An empty type lets the user choose in a
        // dialog.
        if (!TextUtils.isEmpty(mediaType)) {
            if ("camera".equals(mediaType)) {
                readCameraFacing(paramObj);
                checkCameraPermission();
            } else if ("photo".equals(mediaType)) {
                openPicker(false);
            } else {
                openPicker(true);
            }
        } else {
            showSourceDialog(true);
        }
    }

    /**
     * Reports the single file in cameraFile. Photos are reduced to a thumbnail of picQuality
     * percent unless showOrigin is set; videos are always sent unchanged.
     */
    private void sendCameraResult() {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject object = new JSONObject();
                JSONArray paths = new JSONArray();
                if (cameraFile != null) {
                    String filePath = "";
                    // This branch uses the request's showOrigin field, since the camera returns no
                    // original toggle of its own.
                    if (showOrigin || showMode == 2) {
                        // 视频 | 图片原图
                        filePath = cameraFile.getAbsolutePath();
                    } else {
                        // 图片压缩的处理
                        YZJLog.error(TAG, "camera path = " + cameraFile.getAbsolutePath());
                        String path = ImageUtils.getThumbnailPathWithQuality(cameraFile.getAbsolutePath(), (int) picQuality);
                        filePath = path;
                    }
                    paths.put(filePath);
                }
                if (paths.length() > 0) {
                    object.put("mediaPaths", paths);
                    e.onNext(object);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull JSONObject args0) {
                try {
                    mResp.setCode(100200);
                    // The camera success response also sets the common success message, which the
                    // picker path does not.
                    mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                    mResp.setData(args0);
                    mResp.sendResult();
                    dismissLoading();
                } catch (Throwable throwable) {
                    mResp.setCode(100400);
                    mResp.setMessage(throwable.getMessage());
                    mResp.setData(new JSONObject());
                    mResp.sendResult();
                    YZJLog.errorDefault("uploadRequest onNext throwable:" + throwable.getMessage());
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                try {
                    mResp.setCode(100400);
                    mResp.setMessage(e.getMessage());
                    mResp.sendResult();
                    dismissLoading();
                } catch (Throwable throwable) {
                    mResp.setCode(100400);
                    mResp.setMessage(throwable.getMessage());
                    mResp.sendResult();
                    YZJLog.errorDefault("uploadRequest onError throwable:" + throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows an empty-message loading dialog only while the activity is alive. Any error is logged
     * and not rethrown, so a dialog failure never stops the media work.
     */
    private void showLoading() {
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
                LoadingDialog.getInstance().showLoading(mActivity, "", false, false);
        } catch (Throwable throwable) {
            YZJLog.errorDefault("showLoadingDialog video error " + throwable.getMessage());
        }
    }

    /**
     * Neither the compressed output nor the source is a valid video: toast, answer 100400 with
     * the same text, and close the loading dialog.
     */
    private void onCompressFailed() {
        String failure = AndroidUtils.getStringRes(R.string.failed_to_compress);
        ToastUtils.showShortToastText(MelvenixApplication.getContext(), failure);
        mResp.setCode(100400);
        mResp.setMessage(failure);
        mResp.setData(new JSONObject());
        mResp.sendResult();
        dismissLoading();
    }

    /**
     * Uses the same activity-state guard and error logging as showLoading, so it is harmless when
     * no dialog is showing.
     */
    private void dismissLoading() {
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing())
                LoadingDialog.getInstance().dismissLoading();
        } catch (Throwable throwable) {
            YZJLog.errorDefault("dismissLoading video error " + throwable.getMessage());
        }
    }

    /**
     * Only a path without any dot anywhere is changed: "a/b" becomes "a/b.jpg", while "a/b.JPG"
     * and "a/b.mp4" are returned as is. The file on disk is not renamed.
     */
    public static String checkPhotoFormat(String path) {
        return path.lastIndexOf(".") == -1 ? path + ".jpg" : path;
    }

    /**
     * cameraFile is assigned before the capture starts so that the request 18 result can find the
     * photo.
     */
    private void launchCamera() {
        cameraFile = FunctionUtil.createPhotoFile();
        FunctionUtil.startPhotoCaptureWithOptions(mActivity, 18, cameraFile, false, 0, useFrontCamera);
    }

    /**
     * videoDuration is passed here without conversion, whereas openMediaPicker multiplies it by
     * 1000.
     */
    private void launchVideoCamera() {
        cameraFile = FunctionUtil.createVideoFile();
        FunctionUtil.startVideoCapture(mActivity, 19, cameraFile, useFrontCamera, videoDuration);
    }

    /**
     * Multi-select picker with the request's limits. For example, videoDuration 30 becomes a 30000
     * limit, and maxSelectCount defaults to 9 when the page gives none.
     */
    private void openMediaPicker(boolean isOpenCamera) {
        MediaPicker.newInstance(mActivity)
                .setMaxCount(maxSelectCount)
                .setEnableCapture(isOpenCamera)
                .setShowMode(showMode)
                .setMaxVideoDuration(videoDuration * 1000)
                .setShowOrigin(showOrigin)
                .setFromJs(true)
                .launch(17);

    }

    /**
     * Single-type picker with capture always enabled, whatever isOpenCamera was. It does not apply
     * maxSelectCount or the video duration limit.
     */
    private void openMediaPickerSimple() {
        MediaPicker.newInstance(mActivity)
                .setSingleType(true)
                .setEnableCapture(true)
                .setShowMode(showMode)
                .setFromJs(true)
                .launch(17);
    }

    /**
     * mActivity must be a BaseFragmentActivity, because it is cast to one. On denial, a toast asks
     * the user to grant the camera permission by hand and the app settings open.
     */
    private void checkCameraPermission() {
        ((BaseFragmentActivity) mActivity).checkPermission(1002, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (showMode == 2) {    // 视频
                    launchVideoCamera();
                } else {                // 非视频
                    launchCamera();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ToastUtils.showShortToastText(mActivity, "相机权限授权失败，请手动开启");
                PermissionUtil.openAppSettings(mActivity);
            }
        }, new String[]{"android.permission.CAMERA"});
    }

    /**
     * isOpenCamera only takes effect in the multi-select picker; openMediaPickerSimple always
     * enables capture.
     */
    private void openPicker(final boolean isOpenCamera) {
        if (multiSelect) {
            pickMediaWithPermission(isOpenCamera);
        } else {
            openMediaPickerSimple();
        }
    }

    /**
     * Holds the listener most recently given to checkPermission.
     */
    private PermissionListener permissionListener;

    /**
     * Created for each compress call with the source path. Every terminal callback clears the
     * shared isCompressing flag so that the next video can be handled.
     */
    public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<Context> contextRef;

        private String videoPath;

        public MyRxFFmpegSubscriber(Context context, String videoPath) {
            contextRef = new WeakReference<>(context);
            this.videoPath = videoPath;
        }

        @Override
        public void onFinish() {
            // A finished compression reports SoftVideoCompression.outputPath rather than videoPath. On
            // error the code falls back to the uncompressed videoPath.
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("MyRxFFmpegSubscriber", "处理结束" + SoftVideoCompression.outputPath);
            // A valid compressed file is reported from SoftVideoCompression.outputPath, and
            // uploadVideo deletes that file after sending.
            if (SoftVideoCompression.isValidVideo(SoftVideoCompression.outputPath)) {
                uploadVideo(SoftVideoCompression.outputPath);
            } else {
                onCompressFailed();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {

        }

        @Override
        public void onCancel() {
            // Cancellation only clears the flag and logs.
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("MyRxFFmpegSubscriber", "取消");
        }

        @Override
        public void onError(String message) {
            SoftVideoCompression.isCompressing = false;
            YZJLog.error("MyRxFFmpegSubscriber", "出错了" + message);
            // The source path is reported only if it is itself a valid video; otherwise
            // onCompressFailed answers with 100400.
            if (SoftVideoCompression.isValidVideo(videoPath)) {
                uploadVideo(videoPath);
            } else {
                onCompressFailed();
            }
        }
    }

    /**
     * This sends the local path back to the page; nothing is uploaded here. After the response is
     * sent, the file at that same path is deleted when it is the compression output (never the
     * user's own video).
     */
    private void uploadVideo(final String path) {
        // Wraps the single path as {"mediaPaths": [path]}, and the consumer below sends it as a
        // 100200 response.
        RxUtils.runAsync(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<JSONObject> e) throws Exception {
                JSONObject object = new JSONObject();
                JSONArray paths = new JSONArray();
                paths.put(path);
                object.put("mediaPaths", paths);
                e.onNext(object);
                e.onComplete();
            }
        }, new Consumer<JSONObject>() {
            @Override
            public void accept(@NotNull JSONObject args0) {
                try {
                    mResp.setCode(100200);
                    mResp.setData(args0);
                    mResp.sendResult();
                    File oldFile = new File(path);
                    // Deletion is limited to the shared compression output, so a source video
                    // passed in directly keeps its file.
                    if (path.equals(SoftVideoCompression.outputPath) && oldFile.exists()) {
                        oldFile.delete();
                    }
                    dismissLoading();
                } catch (Throwable throwable) {
                    mResp.setCode(100400);
                    mResp.setMessage(throwable.getMessage());
                    mResp.sendResult();
                    YZJLog.errorDefault("upload video error " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Offers "choose picture" and "camera" on the main thread. Dismissing the dialog without a
     * choice sends 100300.
     */
    private void showSourceDialog(final boolean isOpenCamera) {
        RxUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mResp.setCode(100300);
                        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_cancel));
                        mResp.setData(new JSONObject());
                        mResp.sendResult();
                    }
                });
                String[] items = new String[]{AndroidUtils.getStringRes(R.string.contact_choose_picture), AndroidUtils.getStringRes(R.string.multexpression_item_camera)};
                // Item 0 opens the picker with the given capture flag, which dispose always passes
                // as true; item 1 goes through the camera permission check.
                builder.setTitle(AndroidUtils.getStringRes(R.string.ext_173)).setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            openPicker(isOpenCamera);
                            break;
                        case 1:
                            checkCameraPermission();
                            break;
                        default:
                            break;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

    }
}
