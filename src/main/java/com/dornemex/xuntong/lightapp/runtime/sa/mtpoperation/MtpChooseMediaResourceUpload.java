/*
 * Handles a page request to pick or capture photos or videos and upload them to a URL the page
 * supplies, answering the page through mResp. dispose copies the request options into fields and,
 * by "type", either gets camera permission and opens the photo or video camera (request codes 18
 * and 19) or asks for storage permission and opens the media picker (request code 17).
 * onActivityResult routes what comes back: images are thumbnailed unless the original is chosen
 * and uploaded in one background batch, while videos go through compressVideo, whose ffmpeg
 * subscriber uploads the compressed or source file. Besides the fields set in dispose and
 * cameraFile, the flow shares SoftVideoCompression's static isCompressing flag and outputPath.
 * Codes sent are 100200 on success, 100300 on cancel and 100400 on failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.SelectPicUpload;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.SelectPicUploadRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonMapUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.im.video.SoftVideoCompression;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.GateWayUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择相册或相机或拍摄视频，并上传图片或视频
 */
public class MtpChooseMediaResourceUpload extends BaseJsMiddleOperation implements IJsActResult {
    /**
     * Tag for this operation's debug logs, built from SelectPicUpload's simple name.
     */
    private final static String logTag = SelectPicUpload.class.getSimpleName();

    /**
     * Target of every upload; optString leaves it as an empty string when the request has no
     * "uploadUrl".
     */
    private String uploadUrl;
    /**
     * Never null after dispose; applyRequestOptions puts "openToken" into this same map before
     * each upload.
     */
    private Map<String, String> params;
    /**
     * Keeps its earlier value, initially null, when the request has no "header"; it is passed as
     * is to GateWayUtil.buildHeaders.
     */
    private Map<String, String> header;
    private String name;
    /**
     * Seconds from the request, 0 when absent; applyRequestOptions turns it into a
     * Request.TimeMaster.
     */
    private int timeoutInterval;
    private String type;
    /**
     * Stays 1 unless the request carries "maxSelectCount".
     */
    private int maxSelectCount = 1;
    /**
     * Seconds; the picker gets milliseconds (30 becomes 30000), while startVideoCapture gets the
     * value unchanged.
     */
    private int videoDuration = 30;
    /**
     * The request's showMode 1 is stored as 2; every other value is stored as 0, and all later
     * branches test only for 2.
     */
    private int showMode;// 0 为图片模式，2 为视频模式
    boolean showOrigin = false;
    /**
     * "high" and "medium" pick their scales case-insensitively; any other text, including the
     * "low" default, uses the low scale.
     */
    private String videoCompressionQuality;

    /**
     * Created just before a camera launch and read back in onActivityResult for codes 18 and 19,
     * whether it holds a photo or a video.
     */
    private File cameraFile;//相机出来的输出图片

    // 视频压缩分辨率
    private final String videoScaleHigh = "1080x1920";
    /**
     * Width x height targets handed to SoftVideoCompression.compress, chosen in compressVideo from
     * videoCompressionQuality.
     */
    private final String videoScaleMedium = "720x1280";
    private final String videoScaleLow = "360x640";
    /**
     * Changed only by readCameraOption; a request without a recognized "camera" value keeps the
     * current value, false at first.
     */
    private boolean useFrontCamera = false;
    private final String frontCameraValue = "front";
    private final String rearCameraValue = "rear";

    /**
     * Only passes the activity and the JS objects on to BaseJsMiddleOperation.
     */
    public MtpChooseMediaResourceUpload(Activity act, Object... jsObj) {
        super(act, jsObj);
    }

    /**
     * Reads every option into fields and starts the permission step; the answer to the page is
     * sent later by the picker, camera and upload callbacks through sendResult, not by this
     * method.
     */
    @Override
    public void dispose(final BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        mResp.setFinished(true);
        JSONObject reqJson = req.getParams();

        // optString yields an empty string, not null, when the key is missing.
        uploadUrl = reqJson.optString("uploadUrl");
        // The has() check matters: optInt on a missing key would return 0 and replace the default
        // of 1.
        if (reqJson.has("maxSelectCount")) {
            maxSelectCount = reqJson.optInt("maxSelectCount");
        }
        if(reqJson.has("videoDuration")){
            videoDuration = reqJson.optInt("videoDuration");
        }
        // getJSONObject throws when "params" is not an object, and the exception leaves dispose,
        // which declares throws Exception.
        if (reqJson.has("params")) {
            params = JsonMapUtil.jsonToMap(reqJson.getJSONObject("params"));
        }else {
            params = new HashMap<>();
        }

        // With no "header" key the field is left as it was, not cleared.
        if (reqJson.has("header")) {
            header = JsonMapUtil.jsonToMap(reqJson.getJSONObject("header"));
        }

        name = reqJson.optString("name");
        timeoutInterval = reqJson.optInt("timeoutInterval");
        type = reqJson.optString("type");
        showOrigin = reqJson.optBoolean("showOrigin");
        videoCompressionQuality = reqJson.optString("videoCompressionQuality", "low");

        // Example: showMode 1 gives 2 (video), while 0 or 5 gives 0 (images).
        int mode = reqJson.optInt("showMode");
        switch (mode) {
            case 0:
                showMode = 0;
                break;
            case 1:
                showMode = 2;
                break;
            default:
                showMode = 0;
        }
        // "camera" goes to the camera, "photo" opens the picker without a capture button, and any
        // other or empty type opens it with one.
        if (!TextUtils.isEmpty(type)) {
            if ("camera".equals(type)) {
                // Read before the permission request so the camera launched from onSucceed uses
                // the chosen lens.
                readCameraOption(reqJson);
                checkCameraPermission();
            } else if ("photo".equals(type)) {
                checkStoragePermission(false);
            } else {
                checkStoragePermission(true);
            }
        } else {
            checkStoragePermission(true);
        }
    }

    /**
     * Both branches ask for CAMERA under request code 1002 with the same listener; an activity
     * that is not a FlutterWebActivity must be a BaseFragmentActivity, or the cast throws
     * ClassCastException.
     */
    private void checkCameraPermission() {
        if (mActivity instanceof FlutterWebActivity) {
            ((FlutterWebActivity) mActivity).checkPermission(1002, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    // showMode 2 records a video into a new file; any other mode takes a photo.
                    if (showMode == 2) {
                        openVideoCamera();
                    } else {
                        openPhotoCamera();
                    }
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    // On denial the user gets a toast and the app settings screen; no result is
                    // sent to the page from this callback.
                    ToastUtils.showShortToastText(mActivity, "相机权限授权失败，请手动开启");
                    PermissionUtil.openAppSettings(mActivity);
                }
            }, new String[]{"android.permission.CAMERA"});
        } else {
            ((BaseFragmentActivity) mActivity).checkPermission(1002, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    if (showMode == 2) {
                        openVideoCamera();
                    } else {
                        openPhotoCamera();
                    }
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    ToastUtils.showShortToastText(mActivity, "相机权限授权失败，请手动开启");
                    PermissionUtil.openAppSettings(mActivity);
                }
            }, new String[]{"android.permission.CAMERA"});
        }

    }

    /**
     * Closes the shared loading dialog only while the activity is alive; any error is logged,
     * never thrown.
     */
    private void dismissLoading() {
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().dismissLoading();
            }
        } catch (Throwable throwable) {
            YZJLog.errorDefault("dismissLoading video error " + throwable.getMessage());
        }
    }

    /**
     * Answers the page with 100400, the given error message and empty data.
     */
    private void sendFailure(String errorMessage) {
        mResp.setErrorMessage(errorMessage);
        mResp.setCode(100400);
        mResp.setData(new JSONObject());
        mResp.sendResult();
    }

    /**
     * Neither the compressed output nor the source is a valid video: toast, close the loading
     * dialog and answer "compress fail".
     */
    private void onCompressFailed() {
        ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
        dismissLoading();
        sendFailure("compress fail");
    }

    /**
     * Shows a loading dialog, then either uploads the file as it is when
     * SoftVideoCompression.shouldCompress says no, or starts ffmpeg at the scale chosen from
     * videoCompressionQuality.
     */
    private void compressVideo(String videoPath) {
        // 尝试显示压缩的Loading加载
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().showLoading(mActivity, mActivity.getString(R.string.loading_please_wait), false, false);
            }
        } catch (Throwable throwable) {
        }
        if (SoftVideoCompression.shouldCompress(videoPath)) {
            boolean executed;
            if ("high".equalsIgnoreCase(videoCompressionQuality)) {
                executed = SoftVideoCompression.compress(videoScaleHigh, videoPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), videoPath));
            } else if ("medium".equalsIgnoreCase(videoCompressionQuality)) {
                executed = SoftVideoCompression.compress(videoScaleMedium, videoPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), videoPath));
            } else {
                executed = SoftVideoCompression.compress(videoScaleLow, videoPath, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), videoPath));
            }
            // A started job ends in MyRxFFmpegSubscriber, which uploads or reports failure; if the
            // job could not start, a valid source video is uploaded uncompressed.
            if (executed) {
                return;
            } else if (SoftVideoCompression.isValidVideo(videoPath)) {
                uploadVideo(videoPath);
            } else {
                onCompressFailed();
            }
        } else {
            uploadVideo(videoPath);
        }
    }

    /**
     * Returns a one-item, mutable list; videos keep their path, images pass through
     * checkPhotoFormat, so "a/b" becomes "a/b.jpg".
     */
    private List<String> toFilePaths(BMediaFile mediaFile) {
        List<String> list = new ArrayList<>();
        if (showMode == 2) {
            list.add(mediaFile.getPath());
        } else {
            String checkPhotoFormat = checkPhotoFormat(mediaFile.getPath());
            list.add(checkPhotoFormat);
        }
        return list;
    }

    /**
     * The result comes back to onActivityResult under code 17; capture is offered only when
     * isShowCamera is true.
     */
    private void openMediaPicker(boolean isShowCamera) {
        MediaPicker.newInstance(mActivity)
                .setMaxCount(maxSelectCount)// 最多选择数量
                .setEnableCapture(isShowCamera)//是否显示拍照
                .setShowMode(showMode)//设置选择模式
                .setMaxVideoDuration(videoDuration * 1000) // 视频选择时长，通过传毫秒值
                .setShowOrigin(showOrigin)//是否显示原图
                .setFromJs(true)// 调用方为JS
                .launch(17);
    }

    /**
     * Runs the upload synchronously, so callers invoke it from a background scheduler. The result
     * map has its "responseBody" moved under "data", for example {code, responseBody:X} becomes
     * {code, data:X}, and any error is added as a string under "error". With no response the JSON
     * is {}, and any Throwable yields null.
     */
    private JSONObject postUploadRequest(List<String> mFilePaths) {
        try {
            YZJLog.debug(logTag, "mFilePaths  length " + mFilePaths.size());
            SelectPicUploadRequest request = new SelectPicUploadRequest(1, uploadUrl, null);
            request.setFilePaths(mFilePaths);
            applyRequestOptions(request);
            YZJLog.debug(logTag, "uploadUrl = " + uploadUrl);
            Response response = NetManager.getInstance().executeSync(request);

            Map<String, Object> postUploadVideoResponse = new HashMap<>();
            if (response != null && response.getResult() != null) {

                // The response's own map is edited in place rather than copied.
                postUploadVideoResponse = (Map<String, Object>) response.getResult();

                postUploadVideoResponse.put("data", postUploadVideoResponse.get("responseBody"));
            }

            // On the empty map used when there was no result, this removal does nothing.
            postUploadVideoResponse.remove("responseBody");

            if (response != null && response.getError() != null) {
                postUploadVideoResponse.put("error", response.getError().toString());
            }

            return new JSONObject(postUploadVideoResponse);
        } catch (Throwable e) {
            YZJLog.debug(logTag, e.getMessage());
        }

        return null;
    }

    /**
     * Only the first picked video's first path is compressed; the breaks stop both loops after one
     * pass. A null list only shows a toast and sends nothing to the page.
     */
    private void handlePickedVideo(final Intent data) {
        try {
            Object object = data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
            Object co = AndroidUtils.castTo(object);
            final List<BMediaFile> videos = (List<BMediaFile>) co;
            if (videos != null) {
                for (BMediaFile bMediaFile : videos) {
                    List<String> mFilePaths = toFilePaths(bMediaFile);
                    if (mFilePaths != null && mFilePaths.size() > 0) {
                        for (String vPath : mFilePaths) {
                            compressVideo(vPath);
                            break;
                        }
                    }
                    break;
                }
            } else {
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
            }

        } catch (Throwable throwable) {
            YZJLog.errorDefault("select video error " + throwable.getMessage());
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
        }
    }


    /**
     * Receives the callbacks of one ffmpeg job; each ending callback clears
     * SoftVideoCompression.isCompressing, so a later pick or capture is accepted again by
     * onActivityResult.
     */
    public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

        //用于弱引用Context
        private WeakReference<Context> mCxt;
        private String videoPath;//原视频路径

        public MyRxFFmpegSubscriber(Context context, String videoPath) {
            mCxt = new WeakReference<Context>(context);
            this.videoPath = videoPath;
        }

        @Override
        public void onFinish() {
            // A valid file at outputPath is uploaded; otherwise the page gets "compress fail".
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("hhfMyRxFFmpegSubscriber", "处理结束" + SoftVideoCompression.outputPath);// 完成回调
            if (SoftVideoCompression.isValidVideo(SoftVideoCompression.outputPath)) {
                uploadVideo(SoftVideoCompression.outputPath);
            } else {
                onCompressFailed();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
        }

        /**
         * Clears the flag and logs; no upload or page answer starts here.
         */
        @Override
        public void onCancel() {
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("hhfMyRxFFmpegSubscriber", "取消");// 取消回调

        }

        /**
         * Falls back to uploading the source video when it is still valid.
         */
        @Override
        public void onError(String message) {
            SoftVideoCompression.isCompressing = false;
            YZJLog.error("hhfMyRxFFmpegSubscriber", "出错了" + message);// 出错回调，尝试上传原视频
            if (SoftVideoCompression.isValidVideo(videoPath)) {
                uploadVideo(videoPath);
            } else {
                onCompressFailed();
            }
        }
    }


    /**
     * Only "front" or "rear" change the lens; any other value leaves useFrontCamera as it was.
     */
    private void readCameraOption(JSONObject reqJson) {
        String camera = reqJson.optString("camera");
        if (frontCameraValue.equals(camera)) {
            useFrontCamera = true;
        } else if (rearCameraValue.equals(camera)) {
            useFrontCamera = false;
        }
    }

    /**
     * The timeout maps 10 to SHORT and 30 to MEDIUM; 60, 0 and every other value map to LONG. The
     * name is set only when non-empty.
     */
    private void applyRequestOptions(SelectPicUploadRequest request) {
        if (!TextUtils.isEmpty(name)) {
            request.setName(name);
        }
        if (timeoutInterval == 10) {
            request.setTimeMaster(Request.TimeMaster.SHORT);
        } else if (timeoutInterval == 30) {
            request.setTimeMaster(Request.TimeMaster.MEDIUM);
        } else if (timeoutInterval == 60) {
            request.setTimeMaster(Request.TimeMaster.LONG);
        } else {
            request.setTimeMaster(Request.TimeMaster.LONG);
        }

        request.setHeader(GateWayUtil.buildHeaders(mActivity, header, uploadUrl, gatewayAppId, gatewayAppKey));

        // An empty map is swapped for a new one before openToken is added.
        if (params == null || params.isEmpty()) {
            params = new HashMap<>();
        }
        // Replaces any "openToken" the page sent, and stays in params for later uploads of this
        // operation.
        params.put("openToken", NetWorkManager.getInstance().getOpenToken());
        request.setParams(params);
    }

    /**
     * Same lifecycle guard as dismissLoading, with empty text.
     */
    private void showLoading() {
        try {
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().showLoading(mActivity, "", false, false);
            }
        } catch (Throwable throwable) {
            YZJLog.errorDefault("showLoadingDialog video error " + throwable.getMessage());
        }
    }

    /**
     * Uploads cameraFile on the io scheduler and answers on the main thread. Without a file the
     * empty list leads to onError and "upload fail".
     */
    private void uploadCapturedFile() {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONArray responseImgName_jsonArray = new JSONArray();
                JSONObject responseImgName_json = new JSONObject();
                List<String> mFilePaths = new ArrayList<>();
                if (cameraFile != null) {
                    // Unless the page asked for originals, the thumbnail path from ImageUtils is
                    // uploaded instead of the full capture.
                    if (!showOrigin && showMode != 2) {
                        YZJLog.debug(logTag, "camera path = " + cameraFile.getAbsolutePath());
                        String mImagePath = ImageUtils.getThumbnailPath(cameraFile.getAbsolutePath());
                        mFilePaths.add(mImagePath);
                    } else {
                        mFilePaths.add(cameraFile.getAbsolutePath());
                    }
                }

                if (mFilePaths.size() > 0) {
                    JSONObject responseJson = postUploadRequest(mFilePaths);
                    e.onNext(responseJson);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull JSONObject value) {
                        try {
                            mResp.setCode(100200);
                            mResp.setData(value);
                            mResp.sendResult();
                            dismissLoading();
                        } catch (Throwable throwable) {
                            YZJLog.errorDefault("uploadRequest onNext throwable:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        try {
                            sendFailure("upload fail");
                            dismissLoading();
                        } catch (Throwable throwable) {
                            YZJLog.errorDefault("uploadRequest onError throwable:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void openPhotoCamera() {
        cameraFile = FunctionUtil.createPhotoFile();
        FunctionUtil.startPhotoCaptureWithOptions(mActivity, 18,
                cameraFile, false, 0, useFrontCamera);
    }

    private void openVideoCamera() {
        cameraFile = FunctionUtil.createVideoFile();
        FunctionUtil.startVideoCapture(mActivity, 19,
                cameraFile, useFrontCamera, videoDuration);
    }

    /**
     * Always returns false. With RESULT_OK, code 17 handles picked media and codes 18 and 19
     * handle camera output; RESULT_CANCELED answers "cancel", and any other result code sends
     * nothing.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 17：媒体选择器返回
            if (requestCode == 17 && data != null) {
                if (showMode == 2) {
                    // While a compression runs, the picked video is skipped and no answer is sent.
                    if (!SoftVideoCompression.isCompressing) {//如果正在压缩就不执行
                        handlePickedVideo(data);
                    }
                } else {
                    Object object = data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
                    Object co = AndroidUtils.castTo(object);
                    final List<BMediaFile> images = (List<BMediaFile>) co;
                    if (images != null && images.size() > 0) {
                        showLoading();
                        Observable.create(new ObservableOnSubscribe<JSONObject>() {
                            @Override
                            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                                // For picks, the picker's own "original" choice decides
                                // thumbnailing, unlike the camera path, which uses showOrigin.
                                boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);//是否选择了原图
                                List<String> mFilePaths = new ArrayList<>();
                                for (BMediaFile image : images) {
                                    List<String> imagePaths = toFilePaths(image);
                                    if (showMode != 2) {
                                        List<String> compressPaths = new ArrayList<>();
                                        for (String imagePath : imagePaths) {
                                            if (!openOrigin) {//不是原图
                                                String compressPath = ImageUtils.getThumbnailPath(imagePath);
                                                compressPaths.add(compressPath);
                                            } else {
                                                compressPaths.add(imagePath);
                                            }
                                        }
                                        imagePaths.clear();
                                        imagePaths.addAll(compressPaths);
                                    }

                                    if (imagePaths != null && imagePaths.size() > 0) {
                                        mFilePaths.addAll(imagePaths);
                                    }

                                }
                                // Every selected image goes up in a single request, so the page
                                // receives one combined response.
                                JSONObject responseJson = postUploadRequest(mFilePaths);
                                e.onNext(responseJson);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<JSONObject>() {
                                    @Override
                                    public void onSubscribe(@NotNull Disposable d) {
                                    }

                                    @Override
                                    public void onNext(@NotNull JSONObject value) {
                                        try {
                                            mResp.setCode(100200);
                                            mResp.setData(value);
                                            mResp.sendResult();
                                            YZJLog.debugDefault(value.toString());
                                            dismissLoading();
                                        } catch (Throwable throwable) {
                                        }
                                    }

                                    @Override
                                    public void onError(@NotNull Throwable e) {
                                        try {
                                            sendFailure("upload fail");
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
            } else if (requestCode == 18 || requestCode == 19) {// 18：拍照返回，19：拍摄视频返回
                YZJLog.debug(logTag, "camera callback");
                if (cameraFile != null) {
                    if (showMode != 2) {
                        showLoading();
                        uploadCapturedFile();
                    } else {
                        if (!SoftVideoCompression.isCompressing) {//如果正在压缩就不执行
                            compressVideo(cameraFile.getAbsolutePath());
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled picker or camera answers 100300 with empty data.
            mResp.setErrorMessage("cancel");
            mResp.setCode(100300);
            mResp.setData(new JSONObject());
            mResp.sendResult();
        }
        return false;
    }

    /**
     * Uploads one video through RxUtils.execute. On success, the file is deleted only when it is
     * the compression output, so a source video stays on disk.
     */
    private void uploadVideo(final String vPath) {
        RxUtils.execute(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                List<String> mFilePaths = new ArrayList<>();

                mFilePaths.add(vPath);
                JSONObject responseJson = postUploadRequest(mFilePaths);
                e.onNext(responseJson);
                e.onComplete();
            }
        }, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject responseJson) throws Exception {
                try {
                    mResp.setCode(100200);
                    mResp.setData(responseJson);
                    mResp.sendResult();
                    File file = new File(vPath);
                    if (vPath.equals(SoftVideoCompression.outputPath) && file.exists()) {
                        file.delete();
                    }
                    dismissLoading();
                } catch (Throwable throwable) {
                    YZJLog.errorDefault("upload video error " + throwable.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                sendFailure("upload fail");
                dismissLoading();
            }
        });
    }

    /**
     * Only a path without any dot is changed: "a/b" becomes "a/b.jpg".
     */
    public static String checkPhotoFormat(String imageUrl) {
        // Any dot in the path counts, so "dir.v2/img" is returned unchanged.
        return imageUrl.lastIndexOf(".") == -1 ? imageUrl + ".jpg" : imageUrl;
    }

    /**
     * 校验文件和媒体权限
     */
    private void checkStoragePermission(final boolean isShowCamera) {
        requestStoragePermission(isShowCamera);
    }

    /**
     * Asks for read and write storage under code 0, and both outcomes open the picker, so a denial
     * does not block picking.
     */
    private void requestStoragePermission(final boolean isShowCamera) {
        String[] manifestPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // 无论是否授权都打开媒体选择器
        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                openMediaPicker(isShowCamera);
            }

            @Override
            public void onFailure() {
                openMediaPicker(isShowCamera);
            }
        }, manifestPermissions);
    }

}
