/*
 * Serves an H5 bridge request for one or more pictures from the camera or the media picker,
 * optionally passed through the image editor for cropping, and answers with URL-encoded base64
 * JPEG data URLs under "imgBase64". dispose copies the request parameters into instance fields and
 * then, on the main thread, shows a camera-or-gallery chooser or launches the camera or picker
 * directly, choosing a request code per flow. The host later calls onActivityResult, which routes
 * that code to a handler; crop flows first reopen the image editor and come back under
 * cropRequestCode. Most handlers copy the image into the app's file directory, decode a
 * downsampled bitmap, compress it and send the JSON to mResp, doing the file work inside
 * TaskManager tasks. cameraFile, quality, minWidth, needCut and multiple are written before a
 * launch and read by the later callbacks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.filemanager.util.YzjImageUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeAndCropPictureOperation extends BaseJsAppIdOperation implements IJsActResult {
    /**
     * Every code here is a shared constant plus 100. onActivityResult tells the flows apart only
     * by these values, so they must stay distinct from each other and from RequestCodeConstants.REQUEST_MULTI_PICK,
     * which multi-select uses without the offset.
     */
    private static final int pickRequestCode = RequestCodeConstants.REQUEST_CROP_CAMERA + 100;
    private static final int cameraCropRequestCode = RequestCodeConstants.REQUEST_TAKE_PHOTO_CROP + 100;
    private static final int cameraRequestCode = RequestCodeConstants.REQUEST_CAMERA + 100;
    private static final int galleryCropRequestCode = RequestCodeConstants.REQUEST_PICK_IMAGE_CROP + 100;
    /**
     * Launched for single gallery picks without cropping; its result goes to
     * handleMultiPickResult, which uses only the first picked file.
     */
    private static final int galleryRequestCode = RequestCodeConstants.REQUEST_PICK_FILE + 100;
    private static final int imageUrlRequestCode = RequestCodeConstants.REQUEST_CAMERA_RESULT + 100;
    /**
     * Result code of the image editor, used by both crop flows after the camera shot or the
     * gallery pick.
     */
    private static final int cropRequestCode = RequestCodeConstants.REQUEST_CROP + 100;

    /**
     * Photo target chosen by openCamera before the camera starts; the camera result handlers read
     * it back, so it must stay set until onActivityResult arrives.
     */
    private File cameraFile;

    // 是否需要裁切参数
    private boolean needCut = false;
    // 是否可选多图
    private boolean multiple = false;
    // 最大选图张数
    private int maxCount = 9;
    // 多图选择时，是否显示相机入口
    private boolean showCamera = true;
    // 压缩质量
    private int quality = 100;
    // 最小宽度
    private int minWidth = 100;

    public TakeAndCropPictureOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Decodes the file with decodeSampledBitmap, converts it with bitmapToDataUrl and sends a
     * one-element "imgBase64" array to mResp, all on the calling thread.
     */
    private void sendImageBase64Result(File imgRealPath) {
        JSONObject resultJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        FilenameUtils.getName(imgRealPath.getAbsolutePath());
        try {
            Bitmap bitmap = decodeSampledBitmap(imgRealPath);
            String imgBase64 = bitmapToDataUrl(bitmap);
            jsonArray.put(imgBase64);
            resultJson.put("imgBase64", jsonArray);
        } catch (Exception e) {
            ADH5Result.sendErrorResultToH5(mResp);
        }
        ADH5Result.sendSuccessResultToH5(mResp, resultJson);
    }

    /**
     * Decodes the image twice: first only its bounds, then the pixels at a power-of-two
     * inSampleSize that keeps the shorter side at or above minWidth. If a decode yields null at a
     * sample size above 1, the size is halved and the decode retried. A file that cannot be opened
     * throws, and null is returned when even the decode at sample size 1 yields nothing.
     */
    private Bitmap decodeSampledBitmap(File imageFile) throws Exception {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        opts.inJustDecodeBounds = true;
        // Each pass opens its own stream, because the bounds pass has already read this one.
        FileInputStream in = new FileInputStream(imageFile.getPath());
        BitmapFactory.decodeStream(in, null, opts);

        if(in != null) {
            try {
                in.close();
            } catch (IOException e) {

            }
        }

        int h = opts.outHeight;
        int w = opts.outWidth;
        Rect rect = new Rect(0, 0, w, h);
        boolean scale = false;
        int subSampling = 1;
        // Holds the shorter side of the image, the value compared against minWidth.
        int maxWidth = Math.min(rect.width(), rect.height());

        // Sampling applies only when minWidth is nonzero and the shorter side exceeds it; with
        // non-positive bounds the shorter side never exceeds minWidth, so subSampling stays 1.
        if(minWidth != 0 && maxWidth > minWidth && Math.max(rect.width(), rect.height()) != 0) {
            // floor(log2(shorter side / minWidth)) is the largest exponent that keeps the sampled
            // shorter side at least minWidth: for 4000x3000 and minWidth 700, 3000/700 is about
            // 4.29, log2 about 2.1, floor 2, so subSampling is 4 and the result is about 1000x750.
            int maxInt = (int)Math.floor(Math.log((double)maxWidth / (double)minWidth) / Math.log(2.0D));
            subSampling = (int)Math.pow(2.0D, maxInt);
            scale = true;
        }

        Bitmap bitmap = null;

        do{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = subSampling;
            // ARGB_4444 takes two bytes per pixel instead of the four of ARGB_8888, halving the
            // memory of the decoded image.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            FileInputStream is = new FileInputStream(imageFile.getPath());
            bitmap = BitmapFactory.decodeStream(is, rect, options);
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            // Halves the sample size after a null decode, so 4 retries at 2 and then at 1; once at
            // 1 the loop ends whether or not a bitmap was decoded.
            if(bitmap == null && subSampling != 1 && subSampling > 1) {
                subSampling /= 2;
                scale = true;
            } else {
                scale = false;
            }

        } while(scale);

        return bitmap == null?null:bitmap;
    }

    /**
     * Builds the editor's output path in the app's file directory, using a name from
     * CommonFileUtils.createEditImageName turned into an image file name by
     * YzjImageUtils.toImageFileName.
     */
    private String getCropOutputPath(){
        String dir = YZJFileUtils.getAppFileDir(getAppId());
        String timeStamp = CommonFileUtils.createEditImageName(null);
        String name = YzjImageUtils.toImageFileName(timeStamp);
        File outFile = new File(dir, name);
        return outFile.getAbsolutePath();
    }

    /**
     * Handles galleryRequestCode: takes the first picked file, writes a compressed copy into the
     * app temp directory, copies that under the same name into the app file directory and sends
     * the encoded image from a TaskManager task. Returns false in every case.
     */
    private boolean handleMultiPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> pickList = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            String filePath = null;
            if(!AndroidUtils.isCollectionEmpty(pickList)) {
                filePath = pickList.get(0).getPath();
            }
            // With an empty pick list or an empty path no task is started and nothing is sent to
            // the page.
            if(StringUtils.isNotEmpty(filePath)) {
                // filePath is assigned twice, so it is not effectively final; this copy lets the
                // anonymous task capture it.
                String finalFilePath = filePath;
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {

                    // result and name carry the outcome from run to onSuccess; name is reset to
                    // null when run has already sent an error.
                    private JSONObject result = new JSONObject();
                    private String name;

                    @Override
                    public void run(String arg) throws AbsException {
                        JSONArray jsonArray = new JSONArray();
                        String tmpDir = YZJFileUtils.getAppTempDir(getAppId());
                        String albumDir = YZJFileUtils.getAppFileDir(getAppId());
                        // newName is used as the compressed copy's path, and its file name is
                        // reused for the copy in the app file directory.
                        String newName = YzjImageUtils.saveCompressWebImageFile(finalFilePath, tmpDir);

                        File snapImg = new File(newName);
                        name = FilenameUtils.getName(newName);

                        File realSaveFile = new File(albumDir, name);
                        try {
                            FileUtils.copyFile(snapImg, realSaveFile);
                            Bitmap bitmap = decodeSampledBitmap(realSaveFile);
                            String imgBase64 = bitmapToDataUrl(bitmap);
                            jsonArray.put(imgBase64);
                            result.put("imgBase64", jsonArray);
                        } catch (Exception e) {
                            name = null;
                            ADH5Result.sendErrorResultToH5(mResp);
                        }
                    }

                    @Override
                    public void onSuccess(String arg) {
                        if (name != null) {
                            ADH5Result.sendSuccessResultToH5(mResp, result);
                        }
                    }

                    @Override
                    public void onFail(String arg, AbsException e) {
                        ADH5Result.sendErrorResultToH5(mResp);
                    }
                });

            }
        }
        return false;
    }

    /**
     * Handles galleryCropRequestCode: opens the first picked file in the image editor with an
     * output path from getCropOutputPath, and the edited image comes back under cropRequestCode.
     * Returns true for any RESULT_OK, even when no file was opened.
     */
    private boolean handleSinglePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            File file = null;
            List<BMediaFile> pickList = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if(!AndroidUtils.isCollectionEmpty(pickList)) {
                file = new File(pickList.get(0).getPath());
            }
            if (file != null && file.exists()) {
                FunctionUtil.editImageWithoutOrigin(mActivity, file.getAbsolutePath(), getCropOutputPath(), cropRequestCode);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the target file in cameraFile before starting the camera, since the result handlers
     * learn the path only from that field; requestCode decides whether the shot goes to the crop
     * flow.
     */
    private void openCamera(int requestCode) {
        File file = createImageFile();
        cameraFile = file;
        Utils.startCamera(mActivity, requestCode, file);
    }

    /**
     * Shows a two-item chooser. requestCode is only compared with pickRequestCode: that value
     * means no cropping, any other value (dispose passes 0) means cropping. Cancelling the dialog
     * sends an error result to the page.
     */
    private void showPickerDialog(int requestCode) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ADH5Result.sendErrorResultToH5(mResp);
            }
        });
        // Item order must match the which values 0 (camera) and 1 (gallery) in the click listener
        // below.
        String[] items = new String[]{AndroidUtils.getStringRes(R.string.multexpression_item_camera), AndroidUtils.getStringRes(R.string.contact_choose_picture)};
        builder.setTitle(AndroidUtils.getStringRes(R.string.ext_173)).setItems(items,
                new DialogInterface.OnClickListener() { // 单击事件

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // pickRequestCode maps to cameraRequestCode, any other value to
                                // cameraCropRequestCode.
                                openCamera(
                                        requestCode == pickRequestCode ? cameraRequestCode : cameraCropRequestCode);
                                break;
                            case 1:
                                // Multi-select ignores the crop choice. Its result always comes
                                // back under RequestCodeConstants.REQUEST_MULTI_PICK to handleMultiMediaResult.
                                if (multiple) {
                                    MediaPicker.newInstance(mActivity).setMaxCount(maxCount).setFromJs(true).launch(RequestCodeConstants.REQUEST_MULTI_PICK);
                                } else {
                                    MediaPicker.newInstance(mActivity).setSingleType(true).
                                            launch(requestCode == pickRequestCode ? galleryRequestCode : galleryCropRequestCode);
                                }
                                break;
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * Handles the editor's result: requires a non-empty "IMAGE_URI" path and an existing file at
     * "IMAGE_SAVE_PATH", and only then sends that file synchronously through
     * sendImageBase64Result; otherwise nothing is sent.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("IMAGE_URI");
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                if (data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                    String photoItemPath = data.getStringExtra("IMAGE_SAVE_PATH");
                    File file = new File(photoItemPath);
                    if (file.exists()) {
                        sendImageBase64Result(file);
                    }
                }
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at the current quality, prefixes "data:image/jpeg;base64," and
     * passes the whole string through URLEncodeUtils.encode. Returns null for a null bitmap or
     * when encoding throws.
     */
    private String bitmapToDataUrl(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] imagedata = out.toByteArray();
        if(out != null) {
            try {
                out.close();
            } catch (IOException e) {

            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("data:").append("image/jpeg").append(";base64,");

        try{
            // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks; they become part
            // of the string that is URL-encoded below.
            sb.append(Base64.encodeToString(imagedata, 0));
        } catch (Exception e) {
            return null;
        }

        String dataString = sb.toString();
        return URLEncodeUtils.encode(dataString);
    }

    /**
     * Handles multi-select. Paths are processed in pick order, so the array matches the selection
     * order. When EXTRA_OPEN_ORIGIN is true, the picked file is copied as-is without going through
     * YzjImageUtils.saveCompressWebImageFile.
     */
    private void handleMultiMediaResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Paths are collected on the calling thread before the task starts, so the task reads
            // only this list.
            final List<String> paths = new ArrayList<>();
            final boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN",false);
            List<BMediaFile> pickList = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if(!AndroidUtils.isCollectionEmpty(pickList)) {
                for (BMediaFile file : pickList) {
                    paths.add(file.getPath());
                }
            }

            // Each path is handled in turn; an exception for one path sends an error result and
            // the loop continues with the next path, leaving that image out of the array.
            TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                private List<String> imgNames = new ArrayList<>();

                private JSONObject result = new JSONObject();

                @Override
                public void run(String arg) throws AbsException {
                    JSONArray jsonArray = new JSONArray();
                    for (String path : paths) {
                        String tmpDir = YZJFileUtils.getAppTempDir(getAppId());
                        String albumDir = YZJFileUtils.getAppFileDir(getAppId());
                        String newName = path;
                        if(!openOrigin) {
                            newName = YzjImageUtils.saveCompressWebImageFile(path, tmpDir);
                        }

                        File snapImg = new File(newName);
                        // The copy's name goes through toImageFileName, unlike the single-pick and
                        // camera flows, which keep the compressed file's name as it is.
                        String fileName = YzjImageUtils.toImageFileName(FilenameUtils.getName(newName));
                        File realSaveFile = new File(albumDir, fileName);
                        try {
                            FileUtils.copyFile(snapImg, realSaveFile);
                            imgNames.add(fileName);
                            Bitmap bitmap = decodeSampledBitmap(realSaveFile);
                            String imgBase64 = bitmapToDataUrl(bitmap);

                            jsonArray.put(imgBase64);
                        } catch (Exception e) {
                            ADH5Result.sendErrorResultToH5(mResp);
                        }
                    }

                    try {
                        result.put("imgBase64", jsonArray);
                    } catch (JSONException e) {
                        ADH5Result.sendErrorResultToH5(mResp);
                    }

                }

                @Override
                public void onFail(String arg, AbsException e) {
                    ADH5Result.sendErrorResultToH5(mResp);
                }

                @Override
                public void onSuccess(String arg) {
                    ADH5Result.sendSuccessResultToH5(mResp, result);
                }
            });
        }
    }

    /**
     * Reads the "sl" extra as a list of ImageUrl and treats the first entry's thumb URL as a local
     * file path to encode. An empty list sends nothing; an empty thumb URL sends an error result.
     */
    private void handleImageUrlResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            final ArrayList<ImageUrl> imageUrlList = (ArrayList<ImageUrl>) AndroidUtils.castTo(data.getSerializableExtra("sl"));
            if ((imageUrlList != null) && (imageUrlList.size() > 0)) {
                ImageUrl img = imageUrlList.get(0);
                String imgUrl = img.getThumbUrl();
                String file = null;
                if (StringUtils.isNotEmpty(imgUrl)) {
                    file = imgUrl;
                }
                if (file != null) {
                    sendImageBase64Result(new File(file));
                } else {
                    ADH5Result.sendErrorResultToH5(mResp);
                }
            }
        }
    }

    /**
     * Watermarks the captured file in place via saveToAlbum, then in a TaskManager task writes a
     * watermarked copy into the temp directory, copies it into the app file directory and sends it
     * encoded. A null cameraFile sends an error result; a non-OK result code sends nothing.
     */
    private void handleCameraResult(int resultCode){
        if (resultCode == Activity.RESULT_OK) {
            // saveToAlbum returns early on a null file, so it may run before the null check below.
            saveToAlbum(cameraFile, false);
            if (cameraFile != null) {
                TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
                    private String name;

                    private JSONObject result = new JSONObject();

                    @Override
                    public void run(String arg) throws AbsException {
                        JSONArray jsonArray = new JSONArray();
                        String photoCacheBasePath = YZJFileUtils.getAppTempDir(getAppId());
                        String albumDir = YZJFileUtils.getAppFileDir(getAppId());
                        String newName = YzjImageUtils.saveWatermarkImageFile(cameraFile.getAbsolutePath(), photoCacheBasePath, null);

                        File snapImg = new File(newName);
                        name = FilenameUtils.getName(newName);

                        File realSaveFile = new File(albumDir, name);
                        try {
                            FileUtils.copyFile(snapImg, realSaveFile);
                            Bitmap bitmap = decodeSampledBitmap(realSaveFile);
                            String imgBase64 = bitmapToDataUrl(bitmap);
                            jsonArray.put(imgBase64);
                            result.put("imgBase64", jsonArray);
                        } catch (Exception e) {
                            name = null;
                            ADH5Result.sendErrorResultToH5(mResp);
                        }
                    }

                    @Override
                    public void onFail(String arg, AbsException e) {
                        ADH5Result.sendErrorResultToH5(mResp);
                    }

                    @Override
                    public void onSuccess(String arg) {
                        // name is null only when run has already sent an error result.
                        if (name != null) {
                            ADH5Result.sendSuccessResultToH5(mResp, result);
                        }
                    }
                });
            } else {
                ADH5Result.sendErrorResultToH5(mResp);
            }
        }
    }

    /**
     * Watermarks the shot and opens it in the image editor, whose result comes back under
     * cropRequestCode; returns true only when the editor was launched.
     */
    private boolean handleCameraCropResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if(cameraFile != null){
                saveToAlbum(cameraFile, true);
                FunctionUtil.editImageWithoutOrigin(mActivity, cameraFile.getAbsolutePath(), getCropOutputPath(), cropRequestCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the request parameters into fields, then launches the chosen flow on the main thread.
     * When the parameters are null, every field keeps its current value and actionType stays -1,
     * which shows the chooser.
     */
    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        mResp.setFinished(true);

        JSONObject jsonObj = request.getParams();

        int action = -1;

        if(jsonObj != null) {
            // actionType 1 opens the camera, 2 opens the picker, and -1 or any other value shows
            // the chooser.
            action = jsonObj.optInt("actionType", -1);

            multiple = jsonObj.optBoolean("multiple", false);
            // max defaults to 1. With multiple set, values outside 1..9 become 2 (max 12 gives 2,
            // max 5 stays 5); without it the count is forced to 1.
            maxCount = jsonObj.optInt("max", 1);
            // A missing needCut counts as true here, unlike the field's initial false.
            needCut = jsonObj.optBoolean("needCut", true);
            if(multiple){
                if(maxCount <= 0 || maxCount > 9){
                    maxCount = 2;
                }
            }else{
                maxCount = 1;
            }

            // 压缩质量，默认是100
            quality = jsonObj.optInt("quality", 100);
            // Values outside 20..100 fall back to 100, so quality 10 becomes 100 while 80 stays
            // 80.
            if(quality < 20 || quality > 100) {
                quality = 100;
            }

            //最小宽度，默认 700
            minWidth = jsonObj.optInt("minWidth", 700);
            // Values below 50 become 0, which turns off downsampling in decodeSampledBitmap; 30
            // gives 0, 700 stays 700.
            if(minWidth < 50) {
                minWidth = 0;
            }
        }

        response.setFinished(true);

        // action is reassigned above, so it is not effectively final; the Runnable captures this
        // copy.
        int finalAction = action;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(-1 == finalAction) {
                    // Passing 0 for the crop case works because showPickerDialog only tests
                    // equality with pickRequestCode.
                    showPickerDialog(!needCut ? pickRequestCode : 0);
                } else if(1 == finalAction) {
                    openCamera(needCut ? cameraCropRequestCode : cameraRequestCode);
                } else if(2 == finalAction){
                    if (multiple) {
                        // showCamera is never changed in this class, so multi-select always offers
                        // the original-image option.
                        MediaPicker.newInstance(mActivity).setMaxCount(maxCount).setShowOrigin(showCamera).setFromJs(true).launch(RequestCodeConstants.REQUEST_MULTI_PICK);
                    } else {
                        MediaPicker.newInstance(mActivity).setSingleType(true).setShowMode(0).setFromJs(true).
                                launch(needCut ? galleryCropRequestCode : galleryRequestCode);
                    }
                } else {
                    showPickerDialog(!needCut ? pickRequestCode : 0);
                }

            }
        });


    }

    /**
     * 创建拍照文件
     */
    public File createImageFile() {
        // Builds "IMG_<timestamp>_<i>.jpg" in the app file directory from the current time, trying
        // i from 0 to 99 and stopping at the first name not on disk.
        final Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale
                .getDefault());

        int i = 0;
        File file = null;
        String sufix = "";
        final String outPath = YZJFileUtils.getAppFileDir(getAppId());
        while (i < 100) {
            sufix = "_" + i;
            file = new File(outPath, dateFormat.format(date) + sufix + ".jpg");
            if (!file.exists()) {
                break;
            }
            i++;
        }
        // If all 100 names exist, the loop ends and the _99 file, which already exists, is
        // returned.
        return file;
    }

    /**
     * Routes each request code to its handler. The return value is the handler's own for
     * cameraCropRequestCode, galleryRequestCode and galleryCropRequestCode, and false for every
     * other code, including unknown ones.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == cameraRequestCode) {
            handleCameraResult(resultCode);
        } else if(requestCode == cameraCropRequestCode) {
            return handleCameraCropResult(resultCode);
        } else if (requestCode == galleryRequestCode) {
            return handleMultiPickResult(resultCode, data);
        } else if (requestCode == galleryCropRequestCode) {
            return handleSinglePickResult(resultCode, data);
        } else if (requestCode == imageUrlRequestCode) {
            handleImageUrlResult(resultCode, data);
        } else if(requestCode == cropRequestCode){
            handleCropResult(resultCode, data);
        } else if(requestCode == RequestCodeConstants.REQUEST_MULTI_PICK){
            // The multi-select code is compared without the +100 offset, matching how the picker
            // was launched.
            handleMultiMediaResult(resultCode, data);
        }
        return false;
    }

    /**
     * Applies YzjImageUtils.applyWatermark to the file's own path with null extra arguments; a
     * null file is ignored.
     */
    private void saveToAlbum(File file, boolean isCrop){
        if(file == null){
            return;
        }
        YzjImageUtils.applyWatermark(file.getAbsolutePath(), null, null);

    }
}
