/*
 * Downloads an image URL given by the page and tells the page's callback whether the file arrived.
 * execute rejects an empty URL at once; otherwise it posts to the handler, which starts the
 * download with a load listener. The listener's answered flag lets at most one result reach the
 * page. A ready file answers success straight away. A failure answer is posted from onResult and
 * is dropped if answered is already set.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DownloadPicData;

import java.io.File;

public class DownloadPicOperation extends BaseOperation<DownloadPicData> {
    @Override
    protected void execute(DownloadPicData data) {
        // An empty or null picUrl fails with code "-1" and a localized message before anything is
        // posted.
        if (TextUtils.isEmpty(data.picUrl)) {
            JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                    buildResult(false, AndroidUtils.getStringRes(R.string.js_bridge_2), "-1", null));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtils.downloadFileWithProgress(MelvenixApplication.getContext(), data.picUrl, new ImageLoaderUtils.ILoadProgressFileListener() {
                    // Shared by both result paths. Whichever path answers first sets it, so the
                    // page gets one callback per call.
                    private boolean answered;

                    // Start, progress and finish events are not reported to the page.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long loadedBytes, long totalBytes) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResult(boolean success) {
                        // Also called when the load fails; a loaded file reaches onResourceReady
                        // right after this call.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When this posted check runs, a file that loaded has already
                                // reached onResourceReady and set answered, so only a load that
                                // never got there produces the failure answer.
                                if (!answered) {
                                    answered = true;
                                    JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                                            buildResult(false, "", "-1", null));
                                }
                            }
                        });
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Set before the callback, so the failure check already posted by onResult
                        // finds it set and stays silent.
                        answered = true;
                        JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                                buildResult(true, "", "1", null));

                    }
                }, null);
            }
        });
    }
}
