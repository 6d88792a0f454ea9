/*
 * Serves a JavaScript bridge request to pick an image from the camera, from the album, or from a
 * dialog offering both, and answers with local file names. dispose reads the request options into
 * fields and launches the picker or camera on the main thread. The result comes back through
 * onActivityResult, which routes on the request code to a handler. Each handler either copies the
 * image into the app's file directory, compressing or watermarking it in a background task, or
 * first passes it to the image editor when cropping is asked. It then replies with localId or
 * localIds.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.YzjWatermark;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.filemanager.util.YzjImageUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择相机或者相册的图片
 */

public class ChooseImageOperation extends BaseJsAppIdOperation implements IJsActResult {
    /**
     * Each request code is its RequestCodeConstants counterpart plus 100; only the multi-pick
     * launch uses REQUEST_MULTI_PICK unshifted, and onActivityResult matches on these same values.
     */
    private static final int cameraRequestCode = RequestCodeConstants.REQUEST_CAMERA + 100;
    private static final int cropCameraRequestCode = RequestCodeConstants.REQUEST_CROP_CAMERA + 100;
    private static final int cameraResultRequestCode = RequestCodeConstants.REQUEST_CAMERA_RESULT + 100;
    private static final int pickFileRequestCode = RequestCodeConstants.REQUEST_PICK_FILE + 100;
    private static final int pickMediaRequestCode = RequestCodeConstants.REQUEST_PICK_MEDIA + 100;
    private static final int selectRequestCode = RequestCodeConstants.REQUEST_SELECT + 100;
    private static final int cropRequestCode = RequestCodeConstants.REQUEST_CROP + 100;
    /**
     * Set by startCamera before the camera is launched and read again when the camera result
     * arrives, so it must survive the round trip through the activity.
     */
    private File cameraFile;
    /**
     * needCut, isMulti, maxSelectCount, showOrigin and watermark are filled from the request
     * params in dispose and read later by the dialog and the result handlers.
     */
    private boolean needCut = false;
    private boolean isMulti = false;
    private int maxSelectCount = 9;
    private boolean showOrigin = true;
    /**
     * Null unless the request carries a watermark object; while it is set, capture inside the
     * media picker is turned off.
     */
    private YzjWatermark watermark;

    ChooseImageOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Builds the default second watermark line: the server time formatted by DateUtil, followed by
     * TimeUtil's label in full-width parentheses.
     */
    private String buildWatermarkTime() {
        String dateTime = DateUtil.formatDateTime(new Date(NetWorkManager.getInstance().getServerTime()));
        String suffix = "（" + TimeUtil.getTimeLabel() + "）";
        return dateTime + suffix;
    }

    /**
     * Reads type, needCut, isMulti, maxSelectCount (default 9) and showOrigin from the params,
     * then chooses the UI path on the main thread. Any type other than camera or photo, including
     * a missing one, behaves like all.
     */
    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);
        String type = "all";
        JSONObject object = request.getParams();
        if (object != null) {
            type = object.optString("type", "all");
            needCut = object.optBoolean("needCut", false);
            isMulti = object.optBoolean("isMulti", false);
            maxSelectCount = object.optInt("maxSelectCount", 9);
            showOrigin = object.optBoolean("showOrigin", true);
            // Watermark lines: the first is userName or else the current user's name, the second
            // is time or else buildWatermarkTime, and the third is address; empty strings count as
            // missing for the first two.
            JSONObject watermarkObj = object.optJSONObject("watermark");
            if (watermarkObj != null) {
                watermark = new YzjWatermark();
                String address = watermarkObj.optString("address");
                watermark.setThirdLine(address);
                String time = watermarkObj.optString("time");
                String userName = watermarkObj.optString("userName");
                String watermarkTime = TextUtils.isEmpty(time) ? buildWatermarkTime() : time;
                String watermarkUserName = TextUtils.isEmpty(userName) ? Me.get().name : userName;

                watermark.setSecondLine(watermarkTime);
                watermark.setFirstLine(watermarkUserName);
            }
        }
        response.setFinished(true);
        final String type2 = type;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(type2)) { //默认值，表示可以通过相机和相册选取图片。
                    // The argument here only carries the needCut choice into the dialog:
                    // cameraRequestCode means no crop, and 0 means crop.
                    showChooseDialog(!needCut ? cameraRequestCode : 0);
                } else if ("camera".equalsIgnoreCase(type2)) {//仅使用相机拍摄照片;
                    // With cropping, the photo goes to the editor through onCropCameraResult;
                    // without it, onCameraResult copies it out directly.
                    startCamera(needCut ? cropCameraRequestCode : cameraResultRequestCode);
                } else if ("photo".equalsIgnoreCase(type2)) {//仅从相册选取照片。
                    if (isMulti) {
                        // Multi-select returns through onMultiPickResult; capture inside the
                        // picker is enabled only when watermark is null.
                        MediaPicker.newInstance(mActivity)
                                .setMaxCount(maxSelectCount)
                                .setEnableCapture(watermark == null)
                                .setShowOrigin(showOrigin)
                                .setFromJs(true)
                                .launch(RequestCodeConstants.REQUEST_MULTI_PICK);
                    } else {
                        // For a single pick, pickFileRequestCode (cropping) leads to the editor
                        // and pickMediaRequestCode leads to compress-and-copy, as routed in
                        // onActivityResult.
                        MediaPicker.newInstance(mActivity)
                                .setSingleType(true)
                                .setEnableCapture(watermark == null)
                                .setShowMode(0)
                                .setFromJs(true)
                                .launch(needCut ? pickFileRequestCode : pickMediaRequestCode);
                    }
                } else {
                    showChooseDialog(!needCut ? cameraRequestCode : 0);
                }
            }
        });
    }

    /**
     * Creates a fresh target file and keeps it in cameraFile before the camera writes to it.
     */
    private void startCamera(int requestCode) {
        cameraFile = createImageFile();
        Utils.startCamera(mActivity, requestCode, cameraFile);
    }

    /**
     * Offers camera (item 0) and album (item 1), and cancelling the dialog fails the request with
     * a message. When requestCode equals cameraRequestCode the choices map to the non-crop codes;
     * any other value maps them to the crop codes.
     */
    private void showChooseDialog(final int requestCode) {

        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_1));
            }
        });
        String[] items = new String[]{AndroidUtils.getStringRes(R.string.multexpression_item_camera), AndroidUtils.getStringRes(R.string.contact_choose_picture)};
        builder.setTitle(AndroidUtils.getStringRes(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // Example: needCut false gives requestCode cameraRequestCode, so the
                        // camera launches with cameraResultRequestCode.
                        startCamera(requestCode == cameraRequestCode ? cameraResultRequestCode : cropCameraRequestCode);
                        break;
                    }
                    case 1: {
                        if (isMulti) {
                            MediaPicker.newInstance(mActivity)
                                    .setMaxCount(maxSelectCount)
                                    .setEnableCapture(watermark == null)
                                    .setFromJs(true)
                                    .launch(RequestCodeConstants.REQUEST_MULTI_PICK);
                        } else {
                            MediaPicker.newInstance(mActivity)
                                    .setSingleType(true)
                                    .setEnableCapture(watermark == null)
                                    .setFromJs(true)
                                    .launch(requestCode == cameraRequestCode ? pickMediaRequestCode : pickFileRequestCode);
                        }
                        break;
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Routes each result to its handler by request code. A pickMediaRequestCode result is
     * compressed and copied by onPickFileResult, while a pickFileRequestCode result goes to
     * onPickMediaResult, which opens the editor. Returns true only from onCropCameraResult or
     * onPickMediaResult after RESULT_OK (the former also needs cameraFile); every other case,
     * including unknown codes, returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraResultRequestCode) {
            onCameraResult(resultCode);
        } else if (requestCode == cropCameraRequestCode) {
            return onCropCameraResult(resultCode);
        } else if (requestCode == pickMediaRequestCode) {
            return onPickFileResult(resultCode, data);
        } else if (requestCode == pickFileRequestCode) {
            return onPickMediaResult(resultCode, data);
        } else if (requestCode == selectRequestCode) {
            onSelectResult(resultCode, data);
        } else if (requestCode == cropRequestCode) {
            onCropResult(resultCode, data);
        } else if (requestCode == RequestCodeConstants.REQUEST_MULTI_PICK) {
            onMultiPickResult(resultCode, data);
        }
        return false;
    }

    /**
     * Handles the editor's output. Success needs an IMAGE_URI with a non-empty path and an
     * IMAGE_SAVE_PATH extra naming an existing file, and the reply is that file's name. Every
     * other outcome, including cancel, fails with an empty message.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("IMAGE_URI");
            if (uri != null
                    && !TextUtils.isEmpty(uri.getPath())
                    && data.hasExtra("IMAGE_SAVE_PATH")
                    && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                String path = data.getStringExtra("IMAGE_SAVE_PATH");
                File file = new File(path);
                if (file.exists()) {
                    returnLocalId(file);
                    return;
                }
            }
        }
        mResp.fail("");
    }

    /**
     * Collects every picked path, then in a background task copies each into the app file
     * directory and replies with all resulting names as localIds.
     */
    final private void onMultiPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final List<String> selectedPaths = new ArrayList<>();
            // When the user kept originals, paths are copied as they are; otherwise each is first
            // compressed into the app temp directory.
            final boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> mediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!AndroidUtils.isCollectionEmpty(mediaFiles)) {
                for (BMediaFile mediaFile : mediaFiles) {
                    selectedPaths.add(mediaFile.getPath());
                }
            }
            TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                // Filled on the worker in run and read in onSuccess. A file whose copy throws is
                // skipped, so the array can be shorter than the selection, and an empty selection
                // replies with an empty array.
                private List<String> localIds = new ArrayList<>();

                @Override
                public void run(String s) throws AbsException {
                    for (String path : selectedPaths) {
                        String cachePath = YZJFileUtils.getAppTempDir(getAppId());
                        String cacheDir = YZJFileUtils.getAppFileDir(getAppId());
                        if (!openOrigin) {
                            path = YzjImageUtils.saveCompressWebImageFile(path, cachePath);
                        }

                        File sourceFile = new File(path);
                        // The stored name is toImageFileName applied to the source file name, and
                        // that name is what the page receives.
                        String localId = YzjImageUtils.toImageFileName(FilenameUtils.getName(path));
                        File tf = new File(cacheDir, localId);
                        try {
                            FileUtils.copyFile(sourceFile, tf);
                            localIds.add(localId);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onSuccess(String s) {
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    try {
                        for (String localId : localIds) {
                            array.put(localId);
                        }
                        object.put("localIds", array);
                    } catch (JSONException e) {
                    }
                    mResp.sendSuccess(object);
                }

                @Override
                public void onFail(String s, AbsException e) {
                    mResp.fail(e.getMessage());
                }
            });
        } else {
            mResp.fail("");
        }
    }

    /**
     * Treats the thumb URL of the first ImageUrl in the sl extra as a local path and replies with
     * its file name; an empty path fails.
     */
    private void onSelectResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<ImageUrl> resultList = (ArrayList<ImageUrl>) AndroidUtils.castTo(data.getSerializableExtra("sl"));
            if (resultList != null && resultList.size() > 0) {
                ImageUrl imageUrl = resultList.get(0);
                String path = imageUrl.getThumbUrl();
                File file = null;
                if (StringUtils.isNotEmpty(path)) {
                    file = new File(path);
                }
                if (file != null) {
                    returnLocalId(file);
                } else {
                    mResp.fail("");
                }
            }
        }
    }

    /**
     * Replies with only the file's name, not its full path, as localId.
     */
    private void returnLocalId(File file) {
        JSONObject object = new JSONObject();
        String localId = FilenameUtils.getName(file.getAbsolutePath());
        try {
            object.put("localId", localId);
        } catch (JSONException e) {
        }
        mResp.sendSuccess(object);
    }

    /**
     * Opens the image editor on the first picked file, writing to a new path from
     * getTempImagePath; the edited result comes back as cropRequestCode to onCropResult. Returns
     * true for any OK result, even when no file exists to edit.
     */
    private boolean onPickMediaResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            File file = null;
            List<BMediaFile> mediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!AndroidUtils.isCollectionEmpty(mediaFiles)) {
                file = new File(mediaFiles.get(0).getPath());
            }
            if (file != null && file.exists()) {
                FunctionUtil.editImageWithoutOrigin(mActivity, file.getAbsolutePath(), getTempImagePath(), cropRequestCode);
            }
            return true;
        }
        mResp.fail("");
        return false;
    }

    /**
     * Compresses the first picked file into the temp directory on a background task and copies it
     * to the app file directory under the same name. A copy failure clears localId and fails
     * inside run, so onSuccess then sends nothing.
     */
    private boolean onPickFileResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> mediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            String filePath = null;
            if (!AndroidUtils.isCollectionEmpty(mediaFiles)) {
                filePath = mediaFiles.get(0).getPath();
            }
            if (StringUtils.isNotEmpty(filePath)) {
                final String finalFilePath = filePath;
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                    private String localId;

                    @Override
                    public void run(String s) throws AbsException {
                        String cachePath = YZJFileUtils.getAppTempDir(getAppId());
                        String cacheDir = YZJFileUtils.getAppFileDir(getAppId());
                        String dstPath = YzjImageUtils.saveCompressWebImageFile(finalFilePath, cachePath);

                        File sourceFile = new File(dstPath);
                        localId = FilenameUtils.getName(dstPath);
                        File tf = new File(cacheDir, localId);
                        try {
                            FileUtils.copyFile(sourceFile, tf);
                        } catch (Exception e) {
                            localId = null;
                            mResp.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("localId", localId);
                            } catch (JSONException e) {
                            }
                            mResp.sendSuccess(object);
                        }
                    }

                    @Override
                    public void onFail(String s, AbsException e) {
                        mResp.fail(e.getMessage());
                    }
                });
            }
        } else {
            mResp.fail("");
        }
        return false;
    }

    /**
     * Watermarks the photo in place, passing the request's watermark, then sends it to the editor;
     * the edited result arrives in onCropResult. A cancelled camera or a missing cameraFile ends
     * with sendError.
     */
    private boolean onCropCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK
                && cameraFile != null) {
            addWatermark(cameraFile, true);
            FunctionUtil.editImageWithoutOrigin(mActivity, cameraFile.getAbsolutePath(), getTempImagePath(), cropRequestCode);
            return true;
        }
        mResp.sendError("");
        return false;
    }

    /**
     * isFromCrop decides whether the request's watermark or null is passed to applyWatermark; the
     * image is addressed by its absolute path.
     */
    private void addWatermark(File file, boolean isFromCrop) {
        if (null == file) {
            return;
        }
        YzjImageUtils.applyWatermark(file.getAbsolutePath(), null, isFromCrop ? watermark : null);
    }

    /**
     * Runs addWatermark with a null watermark first. A background task then writes a watermarked
     * copy into the temp directory with saveWatermarkImageFile, copies it to the app file
     * directory and replies with its name. Failures go through sendError.
     */
    private void onCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            addWatermark(cameraFile, false);
            if (cameraFile != null) {
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                    private String localId;

                    @Override
                    public void run(String s) throws AbsException {
                        String cachePath = YZJFileUtils.getAppTempDir(getAppId());
                        String cacheDir = YZJFileUtils.getAppFileDir(getAppId());

                        String dstPath = YzjImageUtils.saveWatermarkImageFile(cameraFile.getAbsolutePath(), cachePath, watermark);
                        File sourceFile = new File(dstPath);
                        localId = FilenameUtils.getName(dstPath);
                        File tf = new File(cacheDir, localId);
                        try {
                            FileUtils.copyFile(sourceFile, tf);
                        } catch (Exception e) {
                            localId = null;
                            mResp.sendError(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("localId", localId);
                            } catch (JSONException e) {
                            }
                            mResp.sendSuccess(object);
                        }
                    }

                    @Override
                    public void onFail(String s, AbsException e) {
                        mResp.sendError(e.getMessage());
                    }
                });
            } else {
                mResp.sendError("");
            }
        } else {
            mResp.sendError("");
        }
    }

    /**
     * Output path for the editor: a name from createEditImageName, turned into an image file name,
     * inside the app file directory.
     */
    private String getTempImagePath() {
        String cacheDir = YZJFileUtils.getAppFileDir(getAppId());
        String fileName = YzjImageUtils.toImageFileName(CommonFileUtils.createEditImageName(null));
        return new File(cacheDir, fileName).getAbsolutePath();
    }

    /**
     * Builds the name from IMG_ plus the current date and time, then _0 up to _99, plus .jpg, and
     * returns the first candidate that does not exist. If all 100 exist, it returns the _99
     * candidate anyway. The file itself is not created here.
     */
    public File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String cacheDir = YZJFileUtils.getAppFileDir(getAppId());
        File imageFile = null;
        // For example, if the ..._0.jpg name for this second already exists, the next candidate
        // tried is ..._1.jpg.
        for (int i = 0; i < 100; ++i) {
            String append = "_" + i;
            imageFile = new File(cacheDir, simpleDateFormat.format(date) + append + ".jpg");
            if (!imageFile.exists()) {
                break;
            }
        }
        return imageFile;
    }
}
