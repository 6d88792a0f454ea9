/*
 * Handles a JS bridge request for one or more images from the camera or the media picker, with
 * optional cropping and a watermark, and answers with local file names. dispose copies the request
 * options into fields. Then, on the main thread, it either starts the camera or picker directly or
 * shows a camera-or-gallery dialog, and the request code it starts with decides the later result
 * path. onActivityResult sends each returned code to a handler, which may first open the crop
 * editor under cropRequestCode before answering. Handlers copy the final images into the app file
 * dir and send 100200 with localId or localIds, 100400 or -1 on failure, and 100300 when the
 * dialog is cancelled. The fields set in dispose, and cameraFile set at capture, are read later by
 * those handlers, so dispose has to run first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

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
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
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
 * onActivityResult from IJsActResult receives the results of the activities this operation starts,
 * and one instance keeps its request's options between dispose and those callbacks.
 */
public class MtpChooseImageOperation extends BaseJsAppIdOperation implements IJsActResult {
    /**
     * Never launched itself. It is passed to showSourceDialog as a marker when needCut is false,
     * and handleCameraClick and handleChooseImageClick map it to the no-crop codes
     * cameraPlainRequestCode and photoPickCutRequestCode. Each code here is a RequestCodeConstants
     * value plus 100, and onActivityResult compares against these shifted values.
     */
    private static final int cameraWithCutRequestCode = RequestCodeConstants.REQUEST_CROP_CAMERA + 100;
    /**
     * Used for capture when needCut is set. Its result goes to handleCameraCutResult, which passes
     * the watermark to applyWatermark and then starts cropping under cropRequestCode.
     */
    private static final int cameraWithWatermarkRequestCode = RequestCodeConstants.REQUEST_TAKE_PHOTO_CROP + 100;
    /**
     * Capture with no crop step. Its result goes to handleCameraResult, which compresses the photo
     * with the watermark and answers with one localId.
     */
    private static final int cameraPlainRequestCode = RequestCodeConstants.REQUEST_CAMERA + 100;
    /**
     * Single pick followed by cropping. handleCropPickResult opens the editor under
     * cropRequestCode.
     */
    private static final int photoPickRequestCode = RequestCodeConstants.REQUEST_PICK_IMAGE_CROP + 100;
    /**
     * Single pick with no crop step. handleSingleImageResult compresses and copies the chosen
     * image.
     */
    private static final int photoPickCutRequestCode = RequestCodeConstants.REQUEST_PICK_FILE + 100;
    /**
     * Results under this code go to handleImageUrlResult, which reads an ImageUrl list from the
     * "sl" extra.
     */
    private static final int cropResultRequestCode = RequestCodeConstants.REQUEST_CAMERA_RESULT + 100;
    /**
     * Both crop paths start the editor with this code. handleCropResult then reads the edited file
     * from IMAGE_SAVE_PATH.
     */
    private static final int cropRequestCode = RequestCodeConstants.REQUEST_CROP + 100;

    /**
     * Target of the last capture. startCameraCapture sets it before the camera starts, and both
     * camera result handlers read it. Null there leads to a 100400 answer.
     */
    private File cameraFile;
    /**
     * Built in dispose only when the request carries a watermark object. While non-null, it also
     * turns off capture inside the media picker.
     */
    private YzjWatermark watermark;
    private boolean needCut = false;//是否裁剪
    private boolean isMultiSelect = false;//是否多图选择
    /**
     * Limit handed to MediaPicker.setMaxCount for multi-select. The request can replace the
     * default of 9.
     */
    private int maxSelectCount = 9;
    private boolean showOrigin = true;//是否显示选原图
    public MtpChooseImageOperation(Activity act, Object... args) {
        super(act, args);
    }

    /**
     * Formats the time from NetWorkManager with DateUtil.minuteFormat and appends the weekday text in
     * full-width parentheses, for example "<time>（<weekday>）".
     */
    private String buildWatermarkTime() {
        // Takes the server clock from NetWorkManager rather than the device clock.
        long time = NetWorkManager.getInstance().getServerTime();
        String str = DateUtil.formatWith(new Date(time), DateUtil.minuteFormat);
        String zoneStr = TimeUtil.getTimeLabel();
        zoneStr = "（" + zoneStr + "）";
        str = str + zoneStr;
        return str;
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        // mResp is read right after this call and by every result handler, so this call must come
        // first.
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject jsonParams = req.getParams();

        String type = "all";
        if (jsonParams != null) {
            // Missing keys keep the defaults: type "all", no crop, single select, 9 images,
            // original option shown.
            type = jsonParams.optString("type", "all");
            needCut = jsonParams.optBoolean("needCut", false);
            isMultiSelect = jsonParams.optBoolean("isMulti", false);
            maxSelectCount = jsonParams.optInt("maxSelectCount", 9);
            showOrigin = jsonParams.optBoolean("showOrigin", true);
            // optJSONObject yields null for a missing key or a non-object value, so only a JSON
            // object builds a watermark.
            Object objWatermark = jsonParams.optJSONObject("watermark");
            if(null != objWatermark) {
                JSONObject jsWatermark = (JSONObject) objWatermark;
                watermark = new YzjWatermark();
                String address = jsWatermark.optString("address");
                // Line mapping: address goes to the third line, time to the second, user name to
                // the first.
                watermark.setThirdLine(address);
                String time = jsWatermark.optString("time");
                String userName = jsWatermark.optString("userName");
                // A blank or absent time falls back to the server time string. A blank user name
                // falls back to the current user's name from Me.
                time = TextUtils.isEmpty(time) ? buildWatermarkTime() : time;
                userName = TextUtils.isEmpty(userName) ? Me.get().name : userName;
                watermark.setSecondLine(time);
                watermark.setFirstLine(userName);
            }
        }
        resp.setFinished(true);

        final String finalType = type;
        // Dialogs and activity launches happen on the main thread, as Android UI calls require.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //如果传入的是all，那么开启拍照还是选照片
                //根据用户配置来判断
                if ("all".equalsIgnoreCase(finalType)) {
                    // The argument carries needCut into the dialog: cameraWithCutRequestCode when
                    // no crop is wanted, 0 otherwise. The click handlers only test for equality
                    // with cameraWithCutRequestCode, so 0 selects the crop codes.
                    showSourceDialog(!needCut ? cameraWithCutRequestCode : 0);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    // needCut true captures under cameraWithWatermarkRequestCode, so cropping
                    // follows. needCut false captures under cameraPlainRequestCode.
                    startCameraCapture(needCut ? cameraWithWatermarkRequestCode : cameraPlainRequestCode);
                } else if ("photo".equalsIgnoreCase(finalType)) {
                    if (isMultiSelect) {
                        // Multi-select ignores needCut and always reports through
                        // RequestCodeConstants.REQUEST_MULTI_PICK.
                        MediaPicker.newInstance(mActivity)
                                .setMaxCount(maxSelectCount)
                                .setEnableCapture(watermark == null)
                                .setShowOrigin(showOrigin)
                                .setFromJs(true)
                                .launch(RequestCodeConstants.REQUEST_MULTI_PICK);
                    } else if (needCut) {
                        // Cropping requested, so the pick result goes to handleCropPickResult,
                        // which opens the editor.
                        MediaPicker.newInstance(mActivity).setSingleType(true)
                                .setEnableCapture(watermark == null)
                                .setShowMode(0)
                                .setFromJs(true)
                                .launch(photoPickRequestCode);
                    } else {
                        // No cropping, so the pick result goes to handleSingleImageResult.
                        MediaPicker.newInstance(mActivity).setSingleType(true)
                                .setEnableCapture(watermark == null)
                                .setShowMode(0)
                                .setFromJs(true)
                                .launch(photoPickCutRequestCode);
                    }

                } else {
                    // Any type other than all, camera or photo gets the same dialog as all.
                    showSourceDialog(!needCut ? cameraWithCutRequestCode : 0);
                }
            }
        });
    }

    /**
     * Dispatch uses the request code alone, and unlisted codes fall through to return false. Only
     * the camera-crop and pick-crop handlers can return true, which they do once the crop editor
     * has started.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        //需要裁剪--拍照
        if (requestCode == cameraWithWatermarkRequestCode) {
            return handleCameraCutResult(resultCode);
        }
        //不需要裁剪-拍照
        else if (requestCode == cameraPlainRequestCode) {
            handleCameraResult(resultCode);
            return false;
        }
        //不需要裁剪-选择图片
        else if (requestCode == photoPickCutRequestCode) {
            return handleSingleImageResult(resultCode, data);

        }//需要裁剪-选择图片
        else if (requestCode == photoPickRequestCode) {
            return handleCropPickResult(resultCode, data);

        } else if (requestCode == cropResultRequestCode) {
            handleImageUrlResult(resultCode, data);

        } else if (requestCode == cropRequestCode) {
            handleCropResult(resultCode, data);
        } else if (requestCode == RequestCodeConstants.REQUEST_MULTI_PICK) {
            // REQUEST_MULTI_PICK is matched without the +100 shift, the same value both
            // multi-select launch sites use.
            handleMultiImageResult(resultCode, data);

        }
        return false;
    }

    //处理选择 -- 单图
    private boolean handleSingleImageResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is answered with 100400.
        if (Activity.RESULT_OK == resultCode) {
            // The picker returns its selection as a serializable list under EXTRA_MEDIA_PICK_DATA.
            // Only the first entry is used here.
            List<BMediaFile> bMediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            String path = null;
            if (!AndroidUtils.isCollectionEmpty(bMediaFiles)) {
                path = bMediaFiles.get(0).getPath();
            }
            if (StringUtils.isNotEmpty(path)) {
                final String imagePath = path;
                // run does the file work, and afterwards onSuccess or onFail sends the answer.
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                    private String localId;

                    @Override
                    public void run(String s) throws AbsException {
                        String compressDir = YZJFileUtils.getAppTempDir(getAppId());
                        String saveDir = YZJFileUtils.getAppFileDir(getAppId());

                        // The compressed copy is written into the temp dir. Its file name becomes
                        // localId, and the copy placed in the app file dir keeps that same name.
                        String compressPath = YzjImageUtils.saveCompressWebImageFile(imagePath, compressDir);
                        File compressFile = new File(compressPath);

                        localId = FilenameUtils.getName(compressPath);
                        File saveToFile = new File(saveDir, localId);
                        try {
                            FileUtils.copyFile(compressFile, saveToFile);
                        } catch (Exception e) {
                            // Clearing localId makes onSuccess skip its reply, so only this -1
                            // answer is sent.
                            localId = null;
                            mResp.setCode(-1);
                            mResp.setMessage(e.getMessage());
                            mResp.sendResult();
                        }
                    }

                    @Override
                    public void onFail(String s, AbsException e) {
                        mResp.setCode(-1);
                        mResp.setMessage(e.getMessage());
                        mResp.sendResult();
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("localId", localId);
                            } catch (JSONException e) {
                                // do nothing;
                            }
                            // 100200 is the success code. The data holds localId, the file's name
                            // in the app file dir.
                            mResp.setCode(100200);
                            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                            mResp.setData(json);
                            mResp.sendResult();
                        }
                    }
                });
            }
        } else {
            mResp.setCode(100400);
            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
            mResp.sendResult();
        }
        return false;
    }

    //处理 选择图片后裁剪结果
    private boolean handleCropPickResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK is answered with 100400.
        if (resultCode == Activity.RESULT_OK) {
            File pickFile = null;
            List<BMediaFile> bMediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!AndroidUtils.isCollectionEmpty(bMediaFiles)) {
                pickFile = new File(bMediaFiles.get(0).getPath());
            }
            // The editor writes to a fresh path from getSavePath and reports under
            // cropRequestCode, so handleCropResult sends the answer later.
            if (pickFile != null && pickFile.exists()) {
                FunctionUtil.editImageWithoutOrigin(mActivity,
                        pickFile.getAbsolutePath(),
                        getSavePath(), cropRequestCode);
            }
            return true;
        } else {
            mResp.setCode(100400);
            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
            mResp.sendResult();
        }
        return false;
    }

    /**
     * Builds a new path in the app file dir from a CommonFileUtils.createEditImageName name passed
     * through toImageFileName. The crop editor writes its output there.
     */
    private String getSavePath() {
        String saveDir = YZJFileUtils.getAppFileDir(getAppId());
        String filename = YzjImageUtils.toImageFileName(CommonFileUtils.createEditImageName(null));
        return new File(saveDir, filename).getAbsolutePath();
    }

    //启动摄像头拍照
    private void startCameraCapture(int requestCode) {
        // cameraFile must be set before the camera starts, because neither camera handler reads
        // the result intent. Both take the photo from this field.
        cameraFile = createImageFile();
        Utils.startCamera(mActivity,
                requestCode,
                cameraFile);
    }

    /**
     * 显示选择照片来源
     *
     * @param requestCode  点击拍照还是点击选照片的request code
     */
    private void showSourceDialog(final int requestCode) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        // Dismissing the dialog without choosing answers with 100300.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mResp.setCode(100300);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_1));
                mResp.sendResult();

            }
        });

        // Item order fixes the indexes used in onClick: 0 is camera, 1 is gallery.
        String[] items = new String[]{AndroidUtils.getStringRes(R.string.multexpression_item_camera), AndroidUtils.getStringRes(R.string.contact_choose_picture)};
        builder.setTitle(AndroidUtils.getStringRes(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 相机上传
                        handleCameraClick(requestCode);
                        break;
                    case 1: // 图片选择
                        handleChooseImageClick(requestCode);
                        break;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void handleCameraClick(int requestCode) {
        // cameraWithCutRequestCode maps to cameraPlainRequestCode (no crop). Any other value,
        // including the 0 from dispose, maps to cameraWithWatermarkRequestCode, meaning capture
        // followed by crop.
        int cameraRequestCode = requestCode == cameraWithCutRequestCode ? cameraPlainRequestCode : cameraWithWatermarkRequestCode;
        startCameraCapture(cameraRequestCode);
    }

    private void handleChooseImageClick(int requestCode) {
        if (isMultiSelect) {
            // Unlike the photo branch in dispose, setShowOrigin is not applied here.
            MediaPicker.newInstance(mActivity)
                    .setMaxCount(maxSelectCount)
                    .setEnableCapture(watermark == null)
                    .setFromJs(true)
                    .launch(RequestCodeConstants.REQUEST_MULTI_PICK);
        } else {
            // Same mapping as handleCameraClick: cameraWithCutRequestCode gives
            // photoPickCutRequestCode (no crop), and any other value gives photoPickRequestCode
            // (crop).
            MediaPicker.newInstance(mActivity)
                    .setSingleType(true)
                    .setEnableCapture(watermark == null)
                    .setFromJs(true)
                    .launch(requestCode == cameraWithCutRequestCode ? photoPickCutRequestCode : photoPickRequestCode);
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        // Success needs RESULT_OK, a non-empty IMAGE_URI path, and a non-empty IMAGE_SAVE_PATH
        // naming an existing file. A miss at any step falls through to 100400.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = (Uri) data.getParcelableExtra("IMAGE_URI");
            if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())
                    && data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                // The answer is built from the save path, and IMAGE_URI serves only as a presence
                // check.
                String result = data.getStringExtra("IMAGE_SAVE_PATH");
                File resultFile = new File(result);
                if (resultFile.exists()) {
                    finishWithFile(resultFile);
                    return;
                }
            }
        }
        mResp.setCode(100400);
        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
        mResp.sendResult();
    }

    private void handleMultiImageResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            final List<String> paths = new ArrayList<>();

            // EXTRA_OPEN_ORIGIN true means the user chose originals, which are copied without
            // compression.
            final boolean isOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);

            List<BMediaFile> bMediaFiles = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));

            if (!AndroidUtils.isCollectionEmpty(bMediaFiles)) {
                for (BMediaFile dta : bMediaFiles) {
                    paths.add(dta.getPath());
                }
            }

            TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                private List<String> localIds = new ArrayList<>();

                @Override
                public void run(String s) throws AbsException {
                    // Each image is compressed (unless originals were chosen), renamed through
                    // toImageFileName, and copied into the app file dir. localIds keeps the
                    // selection order.
                    for (String path : paths) {
                        String compressDir = YZJFileUtils.getAppTempDir(getAppId());
                        String saveDir = YZJFileUtils.getAppFileDir(getAppId());

                        if (!isOrigin) {
                            path = YzjImageUtils.saveCompressWebImageFile(path, compressDir);
                        }
                        File compressFile = new File(path);

                        String filename = FilenameUtils.getName(path);
                        filename = YzjImageUtils.toImageFileName(filename);
                        File saveToFile = new File(saveDir, filename);
                        try {
                            FileUtils.copyFile(compressFile, saveToFile);
                            localIds.add(filename);
                        } catch (Exception e) {
                            // The first failed copy sends -1 and ends the loop, and nulling
                            // localIds makes onSuccess send nothing more. With three images and a
                            // failure on the second, the first is already copied but JS only sees
                            // the error.
                            localIds = null;
                            mResp.setCode(-1);
                            mResp.setMessage(e.getMessage());
                            mResp.sendResult();
                            return;
                        }
                    }
                }

                @Override
                public void onFail(String s, AbsException e) {
                    // Task failures here answer 100400, while the single-image paths use -1.
                    mResp.setCode(100400);
                    mResp.setMessage(e.getMessage());
                    mResp.sendResult();
                }

                @Override
                public void onSuccess(String s) {
                    if (localIds == null) {
                        return;
                    }
                    // An empty selection reaches this point with no files copied and answers
                    // 100200 with an empty localIds array.
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (String localId : localIds) {
                            jsonArray.put(localId);
                        }
                        json.put("localIds", jsonArray);
                    } catch (JSONException e) {
                        // do nothing;
                    }
                    mResp.setCode(100200);
                    mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                    mResp.setData(json);
                    mResp.sendResult();

                }
            });
        } else {
            mResp.setCode(100400);
            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
            mResp.sendResult();
        }
    }

    private void handleImageUrlResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Only the first ImageUrl from the "sl" extra is used, and its thumb URL is taken as a
            // local file path.
            ArrayList<ImageUrl> list = (ArrayList<ImageUrl>) AndroidUtils.castTo(data.getSerializableExtra("sl"));
            if (null != list && list.size() > 0) {
                ImageUrl imageUrl = list.get(0);
                File imageFile = null;
                String url = imageUrl.getThumbUrl();
                if (StringUtils.isNotEmpty(url)) {
                    imageFile = new File(url);
                }
                // A blank thumb URL leaves imageFile null and answers 100400. Otherwise
                // finishWithFile reports the file name.
                if (imageFile != null) {
                    finishWithFile(imageFile);
                } else {
                    mResp.setCode(100400);
                    mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
                    mResp.sendResult();
                }
            }
        }
    }

    //处理拍照结果
    private void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // With cut false, applyWatermark receives a null watermark. The watermark object goes to saveWatermarkImageFile during
            // compression instead.
            applyWatermark(cameraFile, false);
            // A null cameraFile skips the task and falls through to the 100400 answer below.
            if (cameraFile != null) {
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                    private String localId;

                    @Override
                    public void run(String s) throws AbsException {
                        // 相机拍摄结束，直接图片拷贝到临时目录
                        String compressDir = YZJFileUtils.getAppTempDir(getAppId());
                        String saveDir = YZJFileUtils.getAppFileDir(getAppId());

                        // Output lands in the temp dir and is then copied under the same name into
                        // the app file dir. That name is the localId.
                        String compressPath = YzjImageUtils.saveWatermarkImageFile(cameraFile.getAbsolutePath(),
                                compressDir, watermark);
                        File compressFile = new File(compressPath);

                        localId = FilenameUtils.getName(compressPath);
                        File saveToFile = new File(saveDir, localId);
                        try {
                            FileUtils.copyFile(compressFile, saveToFile);
                        } catch (Exception e) {
                            localId = null;
                            mResp.setCode(-1);
                            mResp.setMessage(e.getMessage());
                            mResp.sendResult();
                        }
                    }

                    @Override
                    public void onFail(String s, AbsException e) {
                        mResp.setCode(-1);
                        mResp.setMessage(e.getMessage());
                        mResp.sendResult();
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("localId", localId);
                            } catch (JSONException e) {
                                // do nothing;
                            }
                            mResp.setCode(100200);
                            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                            mResp.setData(json);
                            mResp.sendResult();
                        }
                    }
                });
                // Returning here skips the failure answer, since the task sends the reply.
                return;
            }
        }
        mResp.setCode(100400);
        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
        mResp.sendResult();
    }

    private boolean handleCameraCutResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // A null cameraFile means there is no photo to crop, so 100400 follows.
            if (cameraFile != null) {
                // The watermark is passed to applyWatermark on the captured file before that file is handed to
                // the crop step.
                applyWatermark(cameraFile, true);
                //获取相机拍摄的裁剪图，然后裁剪图片
                FunctionUtil.editImageWithoutOrigin(mActivity,
                        cameraFile.getAbsolutePath(),
                        getSavePath(), cropRequestCode);
                // Returns true once the crop editor has started. The JS answer comes later from
                // handleCropResult.
                return true;
            }
        }
        mResp.setCode(100400);
        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
        mResp.sendResult();
        return false;
    }

    private void finishWithFile(File cropFile) {
        JSONObject json = new JSONObject();
        // Only the file name is sent as localId, without the directory.
        String localId = FilenameUtils.getName(cropFile.getAbsolutePath());
        try {
            json.put("localId", localId);
        } catch (JSONException e) {
            // do nothing;
        }
        // 100200 is the success code used by every success answer in this operation.
        mResp.setCode(100200);
        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
        mResp.setData(json);
        mResp.sendResult();
    }

    private void applyWatermark(File file, boolean cut) {
        // A null file, such as an unset capture target, is ignored.
        if (file == null)
            return;
        // The watermark is passed only when cut is true. Otherwise applyWatermark gets null.
        YzjImageUtils.applyWatermark(file.getAbsolutePath(), null, cut ? watermark : null);
    }

    /**
     * 创建文件
     */
    public File createImageFile() {
        Date nowDate = new Date(System.currentTimeMillis());
        // Names follow IMG_<yyyyMMdd>_<HHmmss>_<i>.jpg. The quotes keep IMG literal in the
        // pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String dir = YZJFileUtils.getAppFileDir(getAppId());
        File file = null;
        String timeStr = dateFormat.format(nowDate);
        // Tries the suffixes _0 to _99 within the same second and stops at the first name not on
        // disk. For example, if _0 exists, _1 is returned. This method creates nothing on disk
        // itself.
        for (int i = 0; i < 100; i++) {
            String name = "_" + i;
            file = new File(dir, timeStr + name + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }
}
