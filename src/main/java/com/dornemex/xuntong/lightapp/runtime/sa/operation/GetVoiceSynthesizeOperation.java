/*
 * Turns text from a JS request into an audio file and returns its details to the page. dispose
 * rejects a request with null params or an empty "text", stores text, shouldLoading and voiceName
 * in fields, then on the main thread optionally shows a loading dialog and asks the router's voice
 * service to synthesize into a directory derived from the app id. The listener either answers with
 * a failure through sendSynthesizeFailure or, 500 ms later on the main thread, replies with
 * localId, len, format and size. Every reply path that follows a started synthesis calls
 * dismissLoading.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.speech.ISynthesizeListener;
import com.alnedex.im.router.speech.IVoiceService;
import com.galvonex.common.util.FileUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音合成（文字转音频）
 */
public class GetVoiceSynthesizeOperation extends BaseJsAppIdOperation {
    /**
     * Set in dispose only after validation passes, then read by the main-thread runnable rather
     * than passed to it.
     */
    private String text = "";
    /**
     * Controls only whether the dialog is shown; dismissLoading is called on the success and
     * failure paths whatever this flag is.
     */
    private boolean shouldLoading = false;
    /**
     * The same "xiaoyu" is the optString default in dispose, so a request without "voiceName"
     * keeps it.
     */
    private String voiceName = "xiaoyu";

    public GetVoiceSynthesizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        final JSONObject jsonObject = req.getParams();
        // A request with no params fails with code -1 and an empty message, and nothing is
        // synthesized.
        if (null == jsonObject) {
            resp.setSuccess(false);
            resp.setErrorMessage("");
            resp.setErrorCode(-1);
            mResp.sendResult();
            return;
        }
        // optString defaults to "", so a missing "text" key and an empty one are both rejected by
        // the next check.
        String content = jsonObject.optString("text", "");
        if (TextUtils.isEmpty(content)) {
            resp.setSuccess(false);
            resp.setErrorMessage("");
            resp.setErrorCode(-1);
            mResp.sendResult();
            return;
        }
        shouldLoading = jsonObject.optBoolean("shouldLoading", false);
        voiceName = jsonObject.optString("voiceName", "xiaoyu");
        text = content;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Computed on the main thread and captured by the listener, so every reply field
                // uses the same directory.
                String path = YZJFileUtils.getDocAudioWebViewPath(getAppId()) + File.separator;
                if (shouldLoading) {
                    LoadingDialog.getInstance().showLoading(mActivity, "", false, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
                IVoiceService voiceService = RouterManager.Speech.getVoiceService();
                // With no voice service registered in the router, the page gets the failure reply.
                if (voiceService != null) {
                    voiceService.synthesizeText(text, path, voiceName, new ISynthesizeListener() {

                        @Override
                        public boolean onSynthesizeProgress(int progress) {
                            // Only a negative progress is a failure: the voice manager reports a
                            // failed amr encoding as progress -1.
                            if (progress >= 0) {
                                return false;
                            }
                            sendSynthesizeFailure();
                            return false;
                        }

                        @Override
                        public boolean onSynthesizeResult(final String fileName, int errorCode) {
                            // Any nonzero errorCode is a failure, and fileName is then ignored.
                            if (errorCode != 0) {
                                sendSynthesizeFailure();
                                return false;
                            }
                            runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // localId, len and size are all derived from the same
                                        // directory-plus-fileName string.
                                        jsonObject.put("localId", path + File.separator + fileName);
                                        jsonObject.put("len", voiceService.getLocalPath(path + File.separator + fileName));
                                        jsonObject.put("format", "amr");
                                        jsonObject.put("size", FileUtils.getFileSize(path + File.separator + fileName));
                                    } catch (JSONException e) {
                                    }
                                    mResp.setSuccess(true);
                                    mResp.setErrorMessage("");
                                    mResp.setErrorCode(-1);
                                    mResp.setData(jsonObject);
                                    // The result is sent before the dialog is dismissed, both in
                                    // this same runnable.
                                    mResp.sendResult();
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                            }, 500l);
                            return false;
                        }
                    });
                } else {
                    sendSynthesizeFailure();
                }
            }
        });
    }

    /**
     * Closes the loading dialog on the UI thread (at once when already on it) and answers the page
     * with a failure.
     */
    private void sendSynthesizeFailure() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
        mResp.setSuccess(false);
        mResp.setErrorMessage("");
        mResp.setErrorCode(-1);
        mResp.sendResult();
    }
}
