/*
 * Handles a page's request to take over the back action. It reads an intercept flag and a source
 * tag from the request parameters and changes the host's drag gesture for one source value. It
 * then passes the flag and the response to the IDefBackOrClose implementation found among the
 * constructor args.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IDefBackOrClose;
import com.galvonex.web.ui.WebActivity;

import org.json.JSONObject;

/**
 * Description:处理内部返回键逻辑 <br>
 */

public class DefbackOperation extends BaseJsMiddleOperation {

    public DefbackOperation (Activity activity,Object...args)
    {
        super(activity,args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The response is marked finished before the branch, so both the error path and the
        // delegate work with a finished response.
        response.setFinished(true);

        IDefBackOrClose impl = getImplFromArgs(IDefBackOrClose.class);
        JSONObject params = request.getParams();
        if (impl == null) {
            response.sendError("");
        } else {
            // These defaults hold when no parameters are sent: interception stays on and source
            // stays null, so the gesture branch below is skipped.
            boolean intercept = true;
            String source = null;

            if (params != null) {
                intercept = params.optBoolean("intercept", true);
                source = params.optString("source", "");
            }
            // The gesture is enabled exactly when interception is off; for example,
            // intercept=false on this source turns the drag gesture on, and the default true turns
            // it off.
            if (mActivity instanceof WebActivity && "oppo-email".equals(source)) {
                ((WebActivity) mActivity).dragLayout1.setEnableGesture(!intercept);
            }
            impl.defBack(intercept, response);
        }
    }
}
