/*
 * Handles the page's callback after a join flow. When success is true and data holds a non-blank
 * eId, it calls FoldUtils.finishSelf and then switchCompany with that id. In every case it then
 * finishes the hosting activity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class JoinBandCallbackOperation extends BaseJsMiddleOperation {
    public JoinBandCallbackOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse res) throws Exception {
        super.dispose(req, res);
        JSONObject jsonObject = req.getParams();
        // error and errorCode are read but do not change the flow; only success decides the
        // branch.
        boolean success = jsonObject.optBoolean("success");
        String error = jsonObject.optString("error");
        int errorCode = jsonObject.optInt("errorCode");

        if (success) {
            JSONObject data = jsonObject.optJSONObject("data");
            // eId stays null when data is missing, and isBlank then skips the switch.
            final String eId = data != null ? data.optString("eId") : null;
            if (!StringUtils.isBlank(eId)) {
                FoldUtils.finishSelf();
                ActivityIntentTools.switchCompany(mActivity, eId);
            }

            // Both branches end by finishing the activity.
            mActivity.finish();
        } else {
            mActivity.finish();
        }
    }
}
