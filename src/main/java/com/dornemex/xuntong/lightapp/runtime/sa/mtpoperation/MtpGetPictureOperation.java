/*
 * Lets a page pick or take one picture and returns it Base64-encoded. dispose checks the
 * parameters, registers this operation for activity results and opens the chooser on the main
 * thread. onActivityResult hands results to the OpenFileChooserModel, which calls back into
 * ChooseListener. The listener converts the first chosen file on an IO task, keeping GIFs as raw
 * bytes and re-encoding other images as JPEG. It answers through the inherited mResp with 100200
 * on success or 100300 on cancel, denial or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.common.util.UriUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONObject;

public class MtpGetPictureOperation extends BaseJsAppIdOperation implements IJsActResult {
    private static final String logTag = "MtpGetPictureOperation";
    /**
     * Created in the constructor from the same activity, so it is set before dispose runs.
     */
    private OpenFileChooserModel fileChooserModel;

    /**
     * Reads in 1024-byte blocks until read returns -1 and returns everything read; an empty stream
     * gives an empty array, and closing the stream is left to the caller.
     */
    public byte[] readStreamToBytes(InputStream is) throws IOException {
        // 创建一个ByteArrayOutputStream来存储数据
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        final int bufferSize = 1024;
        byte[] data = new byte[bufferSize];
        // 读取数据并写入到buffer
        while ((nRead = is.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        // 返回字节数组
        return buffer.toByteArray();
    }

    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        fileChooserModel.setSourceTag(getAppId());

        JSONObject params = request.getParams();
        // Missing params end the call with code 100401 and an empty data object before the chooser
        // is opened.
        if (params == null) {
            response.setCode(100401);
            response.setMessage(
                    AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setData(new JSONObject());
            response.sendResult();
            return;
        }

        // type defaults to all and is matched ignoring case; unknown values fall back to the same
        // chooser dialog as all.
        final String type = params.optString("type", "all");
        final boolean needCut = params.optBoolean("needCut", false);
        // The chooser's result reaches this operation through the page's result model.
        getResultModel().register(this);

        // The listener is set on the main thread just before the chooser opens, so results from
        // this request reach ChooseListener.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fileChooserModel.setChooseListener(new ChooseListener());

                if ("all".equalsIgnoreCase(type)) {
                    fileChooserModel.showCameraChooserDialog(needCut, false);
                } else if ("camera".equalsIgnoreCase(type)) {
                    fileChooserModel.takePhoto(needCut);
                } else if ("photo".equalsIgnoreCase(type)) {
                    fileChooserModel.pickMedia(needCut, false);
                } else {
                    fileChooserModel.showCameraChooserDialog(needCut, false);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the chooser model and returns its answer unchanged.
        return fileChooserModel.onActivityResult(requestCode, resultCode, data);
    }

    private class ChooseListener implements OpenFileChooserModel.OnChooseListener {

        @Override
        public void onFilesChosen(final List<Uri> files) {
            RxTask.<JSONObject>ofIo().fromObservable(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                    // Only the first URI is used; with an empty or null list nothing is emitted,
                    // so the success consumer never runs.
                    if (CollectionUtils.isNotEmpty(files)) {
                        final Uri uri = files.get(0);

                        try {
                            final String filePath = UriUtils.getPathFromUri(mActivity, uri, ECContextParameter.imageDir);
                            JSONObject data = new JSONObject();

                            String fileData = null;
                            // The GIF test is on the lowercased path, so a .GIF suffix also
                            // qualifies; GIF bytes are sent as read, without re-encoding.
                            if (filePath.toLowerCase().endsWith(".gif")) {
                                FileInputStream fis = new FileInputStream(filePath);
                                try {
                                    fileData = Base64.encodeToString(readStreamToBytes(fis));
                                } finally {
                                    // Closed in finally because readStreamToBytes leaves the
                                    // stream open.
                                    fis.close();
                                }
                                data.put("fileExt", "gif");

                                YZJLog.infoWithTag(logTag, "gif length=" + fileData.length());
                            } else {
                                // Other images are decoded from the path
                                // ImageUtils.getWebViewImagePath gives for this app, then
                                // compressed to JPEG before encoding.
                                final Bitmap bitmap = ImageUtils.decodeBitmapFile(ImageUtils.getWebViewImagePath(filePath, getAppId()), null);

                                fileData = Base64.encodeToString(ImageUitls.compressToJpeg(bitmap));
                                data.put("fileExt", "jpg");

                                YZJLog.infoWithTag(logTag, "jpg length=" + fileData.length());
                            }

                            data.put("fileData", fileData);
                            emitter.onNext(data);
                        } catch (Exception e) {
                            YZJLog.infoWithTag(logTag, "subscribe: Exception");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChooseListener.this.onChooseCancelled(false);
                                }
                            });
                        }
                    }
                    emitter.onComplete();
                }
            }).setOnNext(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject data) throws Exception {
                    YZJLog.infoWithTag(logTag, "accept: ");

                    mResp.setCode(100200);
                    mResp.setMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
                    mResp.setData(data);
                    mResp.sendResult();
                }
            }).subscribe();
        }

        @Override
        public void onVideoPermissionDenied() {
            mResp.setCode(100300);
            mResp.setMessage(
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_1));
            mResp.setData(new JSONObject());
            mResp.sendResult();
        }

        /**
         * Cancel and video-permission denial send the same 100300 response with an empty data
         * object.
         */
        @Override
        public void onChooseCancelled(boolean turnToOnePic) {
            mResp.setCode(100300);
            mResp.setMessage(
                    AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_1));
            mResp.setData(new JSONObject());
            mResp.sendResult();
        }
    }

    public MtpGetPictureOperation(Activity activity, Object... args) {
        super(activity, args);
        fileChooserModel = new OpenFileChooserModel(activity);
    }
}
