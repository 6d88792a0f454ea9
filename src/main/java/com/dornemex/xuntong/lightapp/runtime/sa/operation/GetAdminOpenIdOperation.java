/*
 * Fetches the admin open ids for the current user's network and returns them to the page. dispose
 * builds the request from the stored network id, marks the response finished and runs the request
 * asynchronously. The callback then sends either the ids under "adminOpenIds" or one of three
 * error messages.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdRequest;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

import org.json.JSONObject;

public class GetAdminOpenIdOperation extends BaseJsMiddleOperation {

    public GetAdminOpenIdOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * @see BaseJsMiddleOperation#dispose(BaseJsRequest, BaseJsResponse)
     */
    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        GetAdminOpenIdRequest requestObj = new GetAdminOpenIdRequest();
        // The network id from user preferences is sent as the request's eid.
        requestObj.eid = UserPrefs.getNetworkId();
        // The response is marked finished before the async call, since the result is sent from the
        // callback.
        response.setFinished(true);
        NetInterface.executeAsync(requestObj, new GetAdminOpenIdResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response result) {
                try {
                    // If the host is finishing, the callback returns without sending anything to
                    // the page.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }
                    if (!result.isOk()) {
                        response.setSuccess(false);
                        response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                        response.sendResult();
                        return;
                    }
                    GetAdminOpenIdResponse adminOpenIdResponse = (GetAdminOpenIdResponse) result;
                    // A successful reply with empty ids is still reported as a failure, with its
                    // own message.
                    if (StringUtils.isEmpty(adminOpenIdResponse.openIds)) {
                        response.setSuccess(false);
                        response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_10));
                        response.sendResult();
                        return;
                    }
                    JSONObject result2 = new JSONObject();
                    // The ids are put into the result exactly as the server returned them.
                    result2.put("adminOpenIds", adminOpenIdResponse.openIds);
                    response.setData(result2);
                    response.sendResult();
                } catch (Exception e) {

                    response.setSuccess(false);
                    response.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
                    response.sendResult();
                }
            }

        });
    }
}
