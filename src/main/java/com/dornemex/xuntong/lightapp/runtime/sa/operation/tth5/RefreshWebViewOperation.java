/*
 * Handles a JS bridge request to reload the hosting web view. The base class supplies the
 * IWebViewOperation view, which is required, and disposeWithView answers the page with success
 * before reloading.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class RefreshWebViewOperation extends BaseJsViewOperation<IWebViewOperation> {

    public RefreshWebViewOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    protected Class<IWebViewOperation> getViewClass() {
        return IWebViewOperation.class;
    }

    @Override
    protected boolean isViewRequired() {
        return true;
    }

    @Override
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, final IWebViewOperation operation) {
        // The success reply is sent first, and the reload is only queued onto the main thread, so
        // the page gets its answer before its own content is replaced.
        mResp.setFinished(true);
        ADH5Result.sendSuccessResult(mResp);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                operation.reload();
            }
        });
    }
}
