/*
 * Opens a URL supplied by the page in a new web screen that is forced to landscape. dispose
 * finishes the response and sends an error result when the params object is missing or the url is
 * empty or fails isWebUrl. Otherwise it sends a formatted success result first, then starts the
 * web screen through LightAppUIHelper.startWeb with a landscape WebParams builder.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

public class JumpLandscapePageOperation extends BaseJsMiddleOperation {

    public JumpLandscapePageOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        mResp.setFinished(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }

        String url = params.optString("url");
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }

        ADH5Result.sendSuccessResultToH5Format(mResp);

        WebParams.Builder builder = new WebParams.Builder()
                .setUrlParams(url)
                .setLandScape(true);

        LightAppUIHelper.startWeb(mActivity, builder);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
