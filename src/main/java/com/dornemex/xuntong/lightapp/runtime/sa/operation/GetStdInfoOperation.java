/*
 * Answers a JavaScript bridge request for a device identifier, which is served only on Oppo
 * devices. On other devices it replies with an error whose form depends on whether the response
 * uses the standard protocol. On Oppo devices the lookup goes to H5Present on the UI thread, and
 * the result is delivered through the same response after dispose has already returned.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.H5Present;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;

import org.json.JSONObject;

public class GetStdInfoOperation extends BaseJsMiddleOperation {

    public GetStdInfoOperation(Activity activity, Object ... data) {
        super(activity, data);
    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);

        if (!DeviceInfoHelper.isOppoDevice()) {
            if (response.isStandard()) {
                //only oppo
                ADH5Result.sendErrorResultToH5(response, "0601", "only support oppo device");
            } else {
                // Non-standard callers get numeric code 100402, a localized unsupported-feature
                // message and an empty data object rather than none.
                mResp.setErrorCode(100402);
                mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_feature_not_supported));
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }

            return;
        }

        mActivity.runOnUiThread(() -> requestDuid(response));
    }


    private void requestDuid(BaseJsResponse response) {
        H5Present.requestDuid(mActivity,  response);
    }

}
