/*
 * Forwards the page's params to the web view's getLocationOnScreen. It declares IWebViewOperation
 * as the view it needs and answers success before the work runs. It then passes the params as a
 * JSON string on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class LocationOnScreenOperation extends BaseJsViewOperation<IWebViewOperation> {

    public LocationOnScreenOperation(Activity activity, Object... params) {
        super(activity, params);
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
    protected void disposeWithView(final BaseJsRequest req, BaseJsResponse resp, final IWebViewOperation webViewOperation) {
        resp.setFinished(true);
        // Success goes to the page first; the location call itself sends nothing back through this
        // response.
        ADH5Result.sendSuccessResultToH5(this.mResp);
        runOnMainThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = mReq.getParams();
                // Null params become the string {} so the view receives valid JSON either way.
                webViewOperation.getLocationOnScreen(jsonObject == null ? new JSONObject().toString() : jsonObject.toString());
            }
        });
    }
}
