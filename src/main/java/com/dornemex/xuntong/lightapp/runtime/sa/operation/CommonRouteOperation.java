/*
 * Hands the page's "uri" parameter to CommonRouter on the main thread and reports whether
 * navigation succeeded.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;

public class CommonRouteOperation extends BaseJsMiddleOperation {

    public CommonRouteOperation(Activity activity, Object... data) {
        super(activity, data);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The reply goes through mResp, the response kept by the base class, because it is sent
        // from the routing callback.
        mResp.setFinished(true);

        // A missing params object or "uri" key fails at once with the js_bridge_2 message.
        if (req.getParams() == null || !req.getParams().has("uri")) {
            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String url = req.getParams().optString("uri", "");
                CommonRouter.route(mActivity,url)
                        .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        // Success answers with null data. Failure answers with an empty error
                        // message, so the page gets no reason.
                        if (success){
                            mResp.sendSuccess(null);
                        }else {
                            mResp.sendError("");
                        }
                    }
                });
            }
        });

    }
}
