package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

/**
 * Opens the user's file list for the "tag" parameter.
 */
public class GotoMyFileOperation extends BaseJsMiddleOperation {

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        String tag = req.getParams() == null ? null : req.getParams().optString("tag");
        // Missing params or an empty or absent tag fail with params_empty as the error message and
        // open nothing; the reply is sent once dispose returns.
        if (StringUtils.isEmpty(tag)) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.params_empty));
            return;
        }

        LightAppJump.openMyFile(mActivity, tag);
    }

    public GotoMyFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
