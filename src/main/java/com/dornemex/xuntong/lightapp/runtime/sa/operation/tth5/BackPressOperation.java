/*
 * Answers a back-press request from the page by reporting success to H5 right away and then
 * stopping the web view's current loading on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/**
 * 对js后退处理操作
 */
public class BackPressOperation extends BaseJsViewOperation<IWebViewOperation>{

    public BackPressOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected Class<IWebViewOperation> getViewClass() {
        return IWebViewOperation.class;
    }

    /**
     * The web view is required; disposeWithView calls into it.
     */
    @Override
    protected boolean isViewRequired() {
        return true;
    }

    @Override
    protected void disposeWithView(BaseJsRequest request, BaseJsResponse response, IWebViewOperation webView) {
        mResp.setFinished(true);
        ADH5Result.sendSuccessResultToH5(mResp);

        // WebView methods must be called on the UI thread, so stopLoading is posted there, after
        // the success reply has already been sent.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });

    }
}
