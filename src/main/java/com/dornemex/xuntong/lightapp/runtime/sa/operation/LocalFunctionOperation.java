/*
 * Handles a JavaScript bridge call that runs a named local action: name and param from the request
 * go to LightAppJump.handleJsAction with the current activity. Missing parameters or a blank name
 * give an error response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class LocalFunctionOperation extends BaseJsMiddleOperation {
    public LocalFunctionOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject json = request.getParams();
        // Without parameters there is nothing to dispatch, so an error is sent and the method
        // returns early.
        if (json == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.sendResult();
            return;
        }

        // optString gives an empty string for a missing name, which the blank check rejects; a
        // missing or non-object param reaches handleJsAction as null.
        String name = json.optString("name");
        JSONObject params = json.optJSONObject("param");
        // If the activity is null or finishing, no response of any kind is sent.
        if (mActivity != null && !mActivity.isFinishing()) {
            if(!StringUtils.isBlank(name)) {
                // The preference is set before the jump, so it is already set when the signin
                // action runs.
                if (TextUtils.equals(name, "signin")) {
                    UserPrefs.setForceRefreshSignGroup(true);
                }
                LightAppJump.handleJsAction(this.mActivity, name, params);
                mResp.sendSuccess(null);
            } else {
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                response.sendResult();
            }
        }
    }
}
