/*
 * Opens a file preview from JS parameters. The params are parsed into JSFileInfo. When params are
 * missing or parsing yields null, the response is marked failed with js_bridge_2. Otherwise
 * FilePreviewDelegate.presentFile receives the document info, the source tag "fromjs" and the app
 * name that LightAppUtils finds for the app id from BaseJsAppIdOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.utils.FilePreviewDelegate;

import org.json.JSONObject;

/**
 * 打开文件预览
 */
public class ShowFileOperation extends BaseJsAppIdOperation {

    public ShowFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        JSFileInfo js = JSFileInfo.constructFromJson(params);

        if (js != null) {
            // The success path sets no response fields here; only the preview is presented.
            FilePreviewDelegate.presentFile(mActivity,null,js.toKdDocInfo(),"fromjs", LightAppUtils.getAppName(getAppId()),false,false,null);
        } else {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
        }
    }
}
