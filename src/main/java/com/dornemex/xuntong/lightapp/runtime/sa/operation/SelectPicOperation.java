/*
 * Serves a page's request to pick one image from the camera, the gallery or a chooser dialog, and
 * returns it Base64-encoded. dispose reads the type and crop flag, marks the response finished,
 * and opens the chosen source on the main thread with a ChooseListener attached. Activity results
 * go to the chooser model through onActivityResult, and the model then calls the listener. The
 * listener encodes the first chosen file, sending a GIF as its own bytes and any other file as
 * JPEG. It replies with fileExt and fileData, or with an error or failure when the pick breaks or
 * is cancelled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.common.util.UriUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;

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

public class SelectPicOperation extends BaseJsAppIdOperation implements IJsActResult {
    private static final String logTag = "SelectPicOperation";
    /**
     * Shared between dispose, which starts a pick on it, and onActivityResult, which hands it
     * activity results.
     */
    private OpenFileChooserModel chooseModel;

    public SelectPicOperation(Activity activity) {
        super(activity);
        chooseModel = new OpenFileChooserModel(activity);
    }

    /**
     * Copies the stream to its end in chunks of up to 1024 bytes and returns all the bytes; an
     * empty stream gives a zero-length array. It does not close the stream, so the caller must do
     * that, as the GIF branch does in its finally block.
     */
    public byte[] readStream(InputStream inputStream) throws IOException {

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[1024];
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        return bout.toByteArray();
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Tags the chooser with this operation's app id before any pick starts.
        chooseModel.setSourceTag(getAppId());
        JSONObject obj = req.getParams();
        // Defaults are type "all" and no crop; they apply both when params are null and when a key
        // is missing.
        String typeValue = "all";
        boolean needCut = false;
        if (obj != null) {
            typeValue = obj.optString("type", "all");
            needCut = obj.optBoolean("needCut", false);
        }

        // No reply is sent here; the listener callbacks send it later.
        resp.setFinished(true);

        // Final copies so that the anonymous Runnable can capture them.
        final String type = typeValue;
        final boolean needCutValue = needCut;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is set before the pick starts, so the result of this request
                // reaches it.
                chooseModel.setChooseListener(new ChooseListener());

                if ("all".equalsIgnoreCase(type)) {
                    chooseModel.showChooserDialog(needCutValue, false);
                } else if ("camera".equalsIgnoreCase(type)) {
                    chooseModel.takePhoto(needCutValue);
                } else if ("photo".equalsIgnoreCase(type)) {
                    chooseModel.pickMedia(needCutValue, false);
                } else {
                    // Any other type, for example "video", falls back to the chooser dialog, the
                    // same as "all".
                    chooseModel.showChooserDialog(needCutValue, false);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the chooser model and returns its answer unchanged.
        return chooseModel.onActivityResult(requestCode, resultCode, data);
    }

    private class ChooseListener implements OpenFileChooserModel.OnChooseListener {

        @Override
        public void onFilesChosen(final List<Uri> uris) {
            RxUtils.execute(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    // Only the first URI is used. An empty or null list emits nothing, so this
                    // call sends no success.
                    if (CollectionUtils.isNotEmpty(uris)) {
                        Uri t = uris.get(0);
                        try {
                            // Resolves the URI to a file path through the cache dir. A null path
                            // fails on toLowerCase and takes the catch branch.
                            String oriPicPath = UriUtils.getPath(mActivity, t, ECContextParameter.getCacheDirPath());
                            JSONObject object = new JSONObject();
                            String imgdata;
                            // The extension check ignores case, so "A.GIF" also takes this branch.
                            // GIF bytes are encoded unchanged, without decoding.
                            if (oriPicPath.toLowerCase().endsWith(".gif")) {
                                FileInputStream fis = new FileInputStream(oriPicPath);
                                try {
                                    imgdata = Base64.encodeToString(readStream(fis));
                                } finally {
                                    fis.close();
                                }
                                object.put("fileExt", "gif");
                                YZJLog.infoWithTag(logTag, "gif length=" + imgdata.length());
                            } else {
                                // Other images are decoded to a Bitmap and re-encoded as JPEG, so
                                // fileExt is "jpg" whatever the source format was.
                                Bitmap bitmap = ImageUtils.decodeBitmapFile(ImageUtils.getWebViewImagePath(oriPicPath, getAppId()), null);
                                byte[] picbyte = ImageUitls.compressToJpeg(bitmap);
                                imgdata = Base64.encodeToString(picbyte);
                                object.put("fileExt", "jpg");
                                YZJLog.infoWithTag(logTag, "jpg length=" + imgdata.length());
                            }
                            object.put("fileData", imgdata);
                            // The object holds fileExt and fileData, and the Consumer below sends
                            // it as the success result.
                            e.onNext(object);
                        } catch (Exception e1) {
                            // Errors are logged and reported to the page. onComplete below still runs.
                            YZJLog.infoWithTag(logTag, "subscribe: Exception");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_1));
                                }
                            });
                        }
                    }
                    e.onComplete();
                }
            }, new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject s) throws Exception {
                    YZJLog.infoWithTag(logTag, "accept: ");
                    mResp.sendSuccess(s);
                }
            });
        }

        @Override
        public void onChooseCancelled(boolean cancelledByDialog) {
            // A cancel fails the call with the same message as a denied video permission, whether
            // or not the cancel came from the dialog.
            mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_1));
        }

        @Override
        public void onVideoPermissionDenied() {
            mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_1));
        }
    }
}
