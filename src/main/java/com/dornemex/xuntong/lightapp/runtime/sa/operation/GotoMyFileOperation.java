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
        String tag = req.getParams().optString("tag");
        // An empty or absent tag sends params_empty as the error message and opens nothing.
        if (StringUtils.isEmpty(tag)) {
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.params_empty));
            resp.sendResult();
            return;
        }

        LightAppJump.openMyFile(mActivity, tag);
    }

    public GotoMyFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
