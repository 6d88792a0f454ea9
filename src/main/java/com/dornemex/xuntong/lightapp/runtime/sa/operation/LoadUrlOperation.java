/*
 * Opens a URL from the page in a new web screen with an optional title, and reports success as
 * soon as the screen is started, without waiting for the page to load.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.web.ui.LightAppUIHelper;

import org.json.JSONObject;

public class LoadUrlOperation extends BaseJsMiddleOperation {
    public LoadUrlOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse res) throws Exception {
        super.dispose(req, res);
        JSONObject jsonObject = req.getParams();
        mResp.setFinished(true);

        // Null params and an empty url both produce success=false, errorCode 1 and the js_bridge_2
        // message. The result is built field by field and sent with sendResult.
        if (jsonObject == null) {
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            res.setErrorCode(1);
            res.sendResult();
            return;
        }

        // title becomes an empty string when missing; only url is checked.
        String title = jsonObject.optString("title");
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            res.setErrorCode(1);
            res.sendResult();
        } else {
            LightAppUIHelper.startWebByUrlAndTitle(mActivity, url, title);
            // Success is reported right after the start call returns.
            res.setSuccess(true);
            res.sendResult();
        }
    }
}
