/*
 * Opens a file address given by the page in an in-app web screen. dispose finishes the response
 * and sends an error when params is missing or fileUrl fails isWebUrl. Otherwise it opens the
 * address with LightAppUIHelper.openWeb and then sends success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

public class OpenFileOperation extends BaseJsMiddleOperation {

    public OpenFileOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }
        // getString throws JSONException when fileUrl is absent, which ends dispose without
        // sending a result.
        String fileUrl = params.getString("fileUrl");
        if (!isWebUrl(fileUrl)) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }
        LightAppUIHelper.openWeb(mActivity, new WebParams.Builder().setUrlParams(fileUrl));
        ADH5Result.sendSuccessResultToH5(resp);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
