/*
 * Handles a JavaScript bridge call that switches keep-screen-on: it gets an IKeepScreenOn through
 * getImplFromArgs, reads the boolean turnOn parameter, forwards it and answers success or an
 * error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IKeepScreenOn;
import com.ocrm.im.R;

import org.json.JSONObject;

public class KeepScreenOnOperation extends BaseJsMiddleOperation {
    public KeepScreenOnOperation(Activity activity, Object... mViews) {
        super(activity, mViews);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // Marked finished before any check, so the flag is already set if the exception below is
        // thrown.
        mResp.setFinished(true);
        IKeepScreenOn keepScreenOn = getImplFromArgs(IKeepScreenOn.class);
        if (keepScreenOn == null) {
            // With no implementation, the call fails by exception rather than by an error
            // response.
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IKeepScreenOn"));
        } else {
            JSONObject json = mReq.getParams();
            if (json != null && json.has("turnOn")) {
                // getBoolean accepts a boolean or the strings "true"/"false"; anything else throws
                // JSONException out of dispose.
                boolean on = json.getBoolean("turnOn");
                keepScreenOn.setKeepScreenOn(on);
                mResp.sendSuccess(null);
            } else {
                mResp.sendError(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            }
        }
    }
}
