/*
 * Serves a web page's request to pick or capture photos or a video and upload them to a URL the
 * page supplies, then reports the outcome as raw JSON. dispose reads the options into fields and
 * then does one of three things: it asks for camera permission, opens the multi-select picker
 * behind a file permission check, or opens the single picker. The results come back through
 * onActivityResult under request code 17 (picker), 18 (photo capture) or 19 (video capture).
 * Photos are uploaded on RxJava background threads, one request per file. A video may first go
 * through SoftVideoCompression and is uploaded when it finishes. Successes reach the page as
 * {"data":[...]}, and failure or cancel reaches it as an object with errorCode 3000.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.Manifest;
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
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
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
import com.galvonex.mediapicker.util.MPConstUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTPermissionUtils;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片并上传
 */
public class SelectPicUpload extends BaseJsMiddleOperation implements IJsActResult {

    private static final String TAG = "SelectPicUpload";

    /**
     * Stays 1 unless the request carries maxSelectCount. Only the multi-select picker uses it.
     */
    private int maxSelectCount = 1;
    /**
     * After dispose this holds only 0 (photo mode) or 2 (video mode). It chooses the capture type,
     * the picker mode, and which branch of onActivityResult handles the result.
     */
    private int showMode;
    /**
     * Created just before a capture and read back in onActivityResult for codes 18 and 19.
     * uploadVideo also compares against it to decide whether to delete the uploaded file.
     */
    private File cameraFile;
    private String uploadUrl;
    /**
     * Always non-null after dispose, and empty when the request has no "params". headers, by
     * contrast, keeps its earlier value (initially null) when "header" is absent.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    private String requestName;
    /**
     * configureRequest gives meaning only to 10, 30 and 60. Any other value, including the 0 from
     * a missing key, falls through to LONG.
     */
    private int timeoutInterval;
    private String pickType;
    boolean multiSelect = false;
    boolean showOrigin = false;
    /**
     * Holds "high", "medium" or anything else. Every other value, including the default "low",
     * maps to lowResolution in handleVideo.
     */
    private String videoQuality;
    /**
     * Width-by-height strings passed to SoftVideoCompression.compress, chosen by videoQuality.
     */
    private final String highResolution = "1080x1920";
    private final String mediumResolution = "720x1280";
    private final String lowResolution = "360x640";

    public SelectPicUpload(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * Request code 18 is the value onActivityResult matches for a finished photo capture.
     */
    private void launchCamera() {
        cameraFile = FunctionUtil.createPhotoFile();
        FunctionUtil.startPhotoCapture(mActivity, 18, cameraFile, false, 0);
    }

    /**
     * A FlutterWebActivity is asked directly, and any other host activity is cast to
     * BaseFragmentActivity. Both branches register the same listener for the CAMERA permission
     * under code 1002.
     */
    private void requestCameraPermission() {
        if (mActivity instanceof FlutterWebActivity) {
            ((FlutterWebActivity) mActivity).checkPermission(1002, new PermissionListener() {
                @Override
                public void onSucceed(int i, @NotNull List<String> list) {
                    // In video mode (showMode 2) the camera records a video instead of taking a
                    // photo.
                    if (showMode == 2) {
                        launchCameraVideo();
                    }else{
                        launchCamera();
                    }
                }

                @Override
                public void onFailed(int i, @NotNull List<String> list) {
                    ToastUtils.showShortToastText(mActivity, "相机权限授权失败，请手动开启");
                    PermissionUtil.openAppSettings(mActivity);
                }
            }, Manifest.permission.CAMERA);
        } else {
            ((BaseFragmentActivity) mActivity).checkPermission(1002, new PermissionListener() {
                @Override
                public void onSucceed(int i, @NotNull List<String> list) {
                    if (showMode == 2) {
                        launchCameraVideo();
                    }else{
                        launchCamera();
                    }
                }

                @Override
                public void onFailed(int i, @NotNull List<String> list) {
                    ToastUtils.showShortToastText(mActivity, "相机权限授权失败，请手动开启");
                    PermissionUtil.openAppSettings(mActivity);
                }
            }, Manifest.permission.CAMERA);

        }
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);

        JSONObject json = request.getParams();
        uploadUrl = json.optString("uploadUrl");
        // Because of the has() check, a missing key keeps the default 1. A present but non-numeric
        // value becomes 0 through optInt.
        if (json.has("maxSelectCount")){
            maxSelectCount = json.optInt("maxSelectCount");
        }
        if (json.has("params")) {
            // "params" carries a JSON object as a string. Malformed text makes new JSONObject
            // throw, and that escapes dispose before any picker opens.
            String params = json.optString("params");
            this.params = JsonMapUtil.jsonToMap(new JSONObject(params));
        } else {
            this.params = new HashMap<>();
        }
        if (json.has("header")) {
            String headers = json.optString("header");
            this.headers = JsonMapUtil.jsonToMap(new JSONObject(headers));
        }
        requestName = json.optString("name");
        timeoutInterval = json.optInt("timeoutInterval");
        pickType = json.optString("type");
        multiSelect = json.optBoolean("isMulti");
        showOrigin = json.optBoolean("showOrigin");
        videoQuality = json.optString("videoCompressionQuality", "low");
        // Page values map to internal modes: 0 stays 0, 1 becomes 2 (video), and anything else,
        // for example 5, becomes 0.
        int tempMode = json.optInt("showMode");
        if (tempMode == 0) {
            showMode = 0;
        } else if (tempMode == 1) {
            showMode = 2;
        } else {
            showMode = 0;
        }
        // "camera" goes straight to capture and "photo" opens the picker without a capture option.
        // Any other type, including a missing one, opens the picker with capture enabled.
        if (!TextUtils.isEmpty(pickType)) {
            if ("camera".equals(pickType)) {
                requestCameraPermission();
            } else if ("photo".equals(pickType)) {
                chooseMediaSource(false);
            } else {
                chooseMediaSource(true);
            }
        } else {
            chooseMediaSource(true);
        }
    }

    /**
     * 选择图片或者视频
     */
    private void chooseMediaSource(boolean type) {
        // The boolean only reaches the multi-select path. launchPicker always enables capture,
        // whatever flag was passed.
        if (multiSelect) {
            pickMedia(type);
        } else {
            launchPicker();
        }
    }

    private void pickMedia(boolean type) {
        launchPickerWithPermission(type);
    }


    private void launchPickerWithPermission(final boolean type) {
        // The permissions requested depend on showMode through MPConstUtils.getFileType. 17 is
        // passed as the request code.
        TTPermissionUtils.requestFileTypePermissionsFull(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int i, @NotNull List<String> list) {
                // Launches with request code 17, so the selection arrives in onActivityResult's
                // picker branch.
                MediaPicker.newInstance(mActivity).setMaxCount(maxSelectCount).setEnableCapture(type).setShowMode(showMode).setShowOrigin(showOrigin).setFromJs(true).launch(17);
            }

            @Override
            public void onFailed(int i, @NotNull List<String> list) {
                // On denial only a tip is shown, and no JSON response is sent.
                TTPermissionUtils.INSTANCE.showPermissionDeniedTip(MPConstUtils.INSTANCE.getFileType(showMode));
            }
        }, MPConstUtils.INSTANCE.getFileType(showMode), null, 17);
    }

    private void launchPicker() {
        // Single-type picker with capture always on. It also returns under code 17 but never sets
        // a max count.
        MediaPicker.newInstance(mActivity).setSingleType(true).setEnableCapture(true).setShowMode(showMode).setFromJs(true).launch(17);
    }

    /** A path without any dot gets ".jpg" appended; any other path is returned as is. */
    public static String checkPhotoFormat(String path) {
        // The check looks at the whole path, so "/a.b/photo" contains a dot and is returned
        // unchanged, while "/a/photo" becomes "/a/photo.jpg".
        return path.lastIndexOf(".") == -1 ? path + ".jpg" : path;
    }

    /**
     * 上传文件
     */
    private void uploadFiles(List<String> paths, JSONArray array, int index) {
        // Blocks on executeSync, so each caller runs it inside an Observable or RxUtils.runAsync
        // body rather than on the main thread. It writes exactly one object into array at index,
        // whether or not the upload succeeds.
        try {
            YZJLog.error(TAG, "mFilePaths  length " + paths.size());
            // One request carries every path in the list, and the callers here always pass a
            // single path.
            SelectPicUploadRequest okhttpRequest = new SelectPicUploadRequest(1, uploadUrl, null);
            okhttpRequest.setFilePaths(paths);
            configureRequest(okhttpRequest);
            YZJLog.error(TAG, "uploadUrl = " + uploadUrl);
            Response response = NetManager.getInstance().executeSync(okhttpRequest);
            Map<String, String> responseMap = new HashMap<>();
            // The response result is cast to a String map. A transport error is added under
            // "error", so a result and an error can appear together in one object.
            if (response != null && response.getResult() != null) {
                responseMap = (Map<String, String>) response.getResult();
            }
            if (response != null && response.getError() != null) {
                responseMap.put("error", response.getError().toString());
            }

            JSONObject jsonObject = new JSONObject(responseMap);
            // JSONArray.put(index, ...) places the object at that position. If index is beyond the
            // current length, the gap is padded with null.
            array.put(index, jsonObject);
        } catch (Throwable e) {
            // Even on an exception the slot is filled with {"error": message}, so each attempted
            // file still has an entry at its index.
            YZJLog.error(TAG, e.getMessage());
            try {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error", String.valueOf(e.getMessage()));
                array.put(index, errorObject);
            } catch (JSONException ignored) {
            }
        }
    }

    private void dismissLoading() {
        try {
            // Loading is only touched while the host activity is alive. This avoids dialog calls
            // on a destroyed or finishing window.
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().dismissLoading();
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("dismissLoading video error " + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 17 is the picker, 18 is photo capture and 19 is video capture. Any other
        // result code besides OK and CANCELED gets no reply.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17 && data != null) {
                if (showMode != 2) {
                    // The picker returns its selection as a serializable list under
                    // EXTRA_MEDIA_PICK_DATA. An empty or missing list sends nothing back to the
                    // page.
                    List<BMediaFile> mBMediaFileList = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    if (mBMediaFileList != null && mBMediaFileList.size() > 0) {
                        showLoading();
                        // Files are uploaded one after another on the computation scheduler, and
                        // the combined JSON is delivered on the main thread.
                        Observable.create(new ObservableOnSubscribe<JSONObject>() {
                            @Override
                            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                                int index = 0;
                                JSONArray jsonArray = new JSONArray();
                                JSONObject dataGo = new JSONObject();
                                // EXTRA_OPEN_ORIGIN is set when the user ticked "original".
                                // Without it, each path is swapped for ImageUtils' thumbnail path
                                // before upload.
                                boolean paramOrig = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                                for (BMediaFile file : mBMediaFileList) {
                                    List<String> paths = getFilePaths(file);
                                    if (showMode != 2) {
                                        List<String> paths2 = new ArrayList<>();
                                        for (String path : paths) {
                                            if (!paramOrig) {
                                                paths2.add(ImageUtils.getThumbnailPath(path));
                                            } else {
                                                paths2.add(path);
                                            }
                                        }
                                        // getFilePaths returns a fresh list, so it can be cleared
                                        // and refilled in place with the chosen paths.
                                        paths.clear();
                                        paths.addAll(paths2);
                                    }
                                    // index advances only for files that produced paths. For three
                                    // files it ends at 3, and their results sit at slots 0, 1 and
                                    // 2.
                                    if (paths != null && paths.size() > 0) {
                                        uploadFiles(paths, jsonArray, index);
                                        ++index;
                                    }
                                }
                                dataGo.put("data", jsonArray);
                                // With no file uploaded, onError runs, and the page receives the
                                // generic "upload fail" object instead of an empty data array.
                                if (index > 0) {
                                    e.onNext(dataGo);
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
                            public void onNext(@NotNull JSONObject jsonObject) {
                                try {
                                    // Sends the whole {"data":[...]} object in one response, then
                                    // closes the loading dialog.
                                    mResp.sendRawJson(jsonObject.toString());
                                    YZJLog.debugDefault(jsonObject.toString());
                                    dismissLoading();
                                } catch (Throwable throwable) {

                                }
                            }

                            @Override
                            public void onError(@NotNull Throwable e) {
                                try {
                                    // Reports "upload fail" to the page, then closes the loading
                                    // dialog.
                                    sendUploadFail();
                                    dismissLoading();
                                } catch (Throwable throwable) {
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                } else {
                    // While a compression is marked as running, a new pick is ignored and sends no
                    // response. The subscriber callbacks clear the flag.
                    if (!SoftVideoCompression.isCompressing) {
                        handleVideoResult(data);
                    }
                }
            } else if (requestCode == 18 || requestCode == 19) {
                YZJLog.error(TAG, "camera callback");
                // Without a cameraFile there is nothing to upload, so the result is dropped
                // silently.
                if (cameraFile != null) {
                    if (showMode != 2) {
                        showLoading();
                        uploadCameraPhoto();
                    } else {
                        if (!SoftVideoCompression.isCompressing) {
                            handleVideo(cameraFile.getAbsolutePath());
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel reuses errorCode 3000, the same code as upload failure. The page can tell the
            // two apart only by "message".
            JSONObject cancelObj = new JSONObject();
            try {
                cancelObj.put("success", false);
                cancelObj.put("message", "cancel");
                cancelObj.put("errorCode", 3000);
            } catch (JSONException e) {
            }
            mResp.sendRawJson(cancelObj.toString());
        }
        // Always returns false, whether or not the result was handled.
        return false;
    }

    private void showLoading() {
        try {
            // Shows an empty-text dialog with both boolean options false, again only while the
            // activity is alive.
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().showLoading(mActivity, "", false, false);
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("showLoadingDialog video error " + e.getMessage());
        }
    }

    private void uploadCameraPhoto() {
        // Runs on the io scheduler and produces a one-element data array for the captured file.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONArray jsonArray = new JSONArray();
                JSONObject dataGo = new JSONObject();
                List<String> paths = new ArrayList<>();
                if (cameraFile != null) {
                    // The full-size file is sent when the page asked for originals or the capture
                    // is a video. Otherwise its thumbnail path is sent.
                    if (showOrigin || showMode == 2) {
                        paths.add(cameraFile.getAbsolutePath());
                    } else {
                        YZJLog.error(TAG, "camera path = " + cameraFile.getAbsolutePath());
                        paths.add(ImageUtils.getThumbnailPath(cameraFile.getAbsolutePath()));
                    }
                }
                if (paths.size() > 0) {
                    uploadFiles(paths, jsonArray, 0);
                    dataGo.put("data", jsonArray);
                    e.onNext(dataGo);
                    e.onComplete();
                } else {
                    // Reached when cameraFile is null, which ends in the "upload fail" response.
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
            }

            @Override
            public void onNext(@NotNull JSONObject jsonObject) {
                try {
                    mResp.sendRawJson(jsonObject.toString());
                    dismissLoading();
                } catch (Throwable throwable) {
                    YZJLog.errorDefault("uploadRequest onNext throwable:" + throwable.getMessage());
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                try {
                    sendUploadFail();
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

    /**
     * A non-static inner class, so its callbacks can call this operation's uploadVideo and
     * onCompressFailed. Every terminal callback clears SoftVideoCompression.isCompressing.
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
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("hhfMyRxFFmpegSubscriber", "处理结束" + SoftVideoCompression.outputPath);
            // The compressed output is uploaded only if it is a valid video. Otherwise the page
            // gets a failure.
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
            // Cancel only resets the flag. It sends no JSON and leaves any loading dialog in
            // place.
            SoftVideoCompression.isCompressing = false;
            YZJLog.infoWithTag("hhfMyRxFFmpegSubscriber", "取消");
        }

        @Override
        public void onError(String message) {
            SoftVideoCompression.isCompressing = false;
            YZJLog.error("hhfMyRxFFmpegSubscriber", "出错了" + message);
            // If compression errors, the code falls back to uploading the original file, provided
            // that file is still a valid video.
            if (SoftVideoCompression.isValidVideo(videoPath)) {
                uploadVideo(videoPath);
            } else {
                onCompressFailed();
            }
        }
    }

    private void onCompressFailed() {
        // Runs in a fixed order: toast, close loading, then send "upload fail" to the page.
        ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
        dismissLoading();
        sendUploadFail();
    }

    /** Answers the page with the "upload fail" result (errorCode 3000). */
    private void sendUploadFail() {
        // Builds and sends the failure object even if populating it throws.
        JSONObject failObj = new JSONObject();
        try {
            failObj.put("success", false);
            failObj.put("message", "upload fail");
            failObj.put("errorCode", 3000);
        } catch (JSONException e) {
        }
        mResp.sendRawJson(failObj.toString());
    }

    private void handleVideoResult(Intent data) {
        try {
            // Only the first path of the first picked file is handled, because both loops break
            // after one pass.
            List<BMediaFile> mediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (mediaFiles == null) {
                // A missing list only shows a toast. No JSON response is sent in this case.
                ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
            } else {
                for (BMediaFile file : mediaFiles) {
                    List<String> paths = getFilePaths(file);
                    if (paths != null && paths.size() > 0) {
                        for (String path : paths) {
                            handleVideo(path);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("select video error " + e.getMessage());
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.failed_to_compress));
        }

    }

    private void handleVideo(String path) {
        try {
            // Shows a "please wait" dialog, which stays up until uploadVideo or onCompressFailed
            // dismisses it.
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                LoadingDialog.getInstance().showLoading(mActivity, mActivity.getString(R.string.loading_please_wait), false, false);
            }
        } catch (Throwable throwable) {
        }

        // Videos that do not need compression skip straight to upload. Otherwise the resolution is
        // chosen, for example "medium" gives 720x1280.
        if (SoftVideoCompression.shouldCompress(path)) {
            boolean success = true;
            if ("high".equalsIgnoreCase(videoQuality)) {
                success = SoftVideoCompression.compress(highResolution, path, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), path));
            } else if ("medium".equalsIgnoreCase(videoQuality)) {
                success = SoftVideoCompression.compress(mediumResolution, path, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), path));
            } else {
                success = SoftVideoCompression.compress(lowResolution, path, new MyRxFFmpegSubscriber(MelvenixApplication.getContext(), path));
            }
            // If compress reports it did not start, the original is uploaded when it is valid, and
            // failure is reported otherwise.
            if (!success) {
                if (SoftVideoCompression.isValidVideo(path)) {
                    uploadVideo(path);
                } else {
                    onCompressFailed();
                }
            }
        } else {
            uploadVideo(path);
        }
    }

    private void uploadVideo(String path) {
        // Uploads one path and then, in the consumer, sends the result and closes loading. Only a
        // success path is registered here.
        RxUtils.runAsync(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                JSONArray array = new JSONArray();
                JSONObject dataGo = new JSONObject();
                List<String> paths = new ArrayList<>();
                paths.add(path);
                uploadFiles(paths, array, 0);
                dataGo.put("data", array);
                e.onNext(dataGo);
                e.onComplete();
            }
        }, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject object) throws Exception {
                try {
                    mResp.sendRawJson(object.toString());
                    File videoFile = new File(path);
                    // Deletes only temporary files, meaning the compression output or the camera
                    // recording. A video picked from the gallery is kept.
                    if (videoFile.exists() && (path.equals(SoftVideoCompression.outputPath) || (cameraFile != null && path.equals(cameraFile.getAbsolutePath())))) {
                        videoFile.delete();
                    }
                    dismissLoading();
                } catch (Throwable throwable) {
                    YZJLog.errorDefault("upload video error " + throwable.getMessage());
                }
            }
        });
    }

    private List<String> getFilePaths(BMediaFile file) {
        // Videos keep their raw path, while photos go through checkPhotoFormat. The list is always
        // new, mutable and has one element.
        List<String> paths = new ArrayList<>();
        if (showMode == 2) {
            paths.add(file.getPath());
        } else {
            paths.add(checkPhotoFormat(file.getPath()));
        }
        return paths;
    }


    /**
     * 配置上传访问网络请求
     */
    private void configureRequest(SelectPicUploadRequest okhttpRequest) {
        // An empty name leaves the request's default name in place.
        if (!TextUtils.isEmpty(requestName)) {
            okhttpRequest.setName(requestName);
        }
        // Mapping: 10 gives SHORT and 30 gives MEDIUM. 60 and every other value give LONG.
        if (timeoutInterval == 10) {
            okhttpRequest.setTimeMaster(Request.TimeMaster.SHORT);
        } else if (timeoutInterval == 30) {
            okhttpRequest.setTimeMaster(Request.TimeMaster.MEDIUM);
        } else if (timeoutInterval == 60) {
            okhttpRequest.setTimeMaster(Request.TimeMaster.LONG);
        } else {
            okhttpRequest.setTimeMaster(Request.TimeMaster.LONG);
        }
        // Gateway headers combine the page's header map (possibly null) with the upload URL and
        // the inherited gatewayAppId and gatewayAppKey.
        okhttpRequest.setHeader(GateWayUtil.buildHeaders(mActivity, headers, uploadUrl, gatewayAppId, gatewayAppKey));
        // A null or empty params map is replaced with a new empty map, so the request never
        // receives null.
        if (params != null && params.size() > 0) {
            okhttpRequest.setParams(params);
        } else {
            okhttpRequest.setParams(new HashMap<>());
        }
    }

    private void launchCameraVideo() {
        cameraFile = FunctionUtil.createVideoFile();
        // Request code 19 marks a video capture, and 2*60*1000 (120000) is passed as the final
        // argument.
        FunctionUtil.startVideoCapture(mActivity, 19, cameraFile, false, 2 * 60 * 1000);
    }
}
