/*
 * Replies synchronously to a JS request with the network type that ECUtils reports for the
 * application context.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class GetNetworkTypeOperation extends BaseJsMiddleOperation {
    protected GetNetworkTypeOperation() {
        super(null,null);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        // The reply is always marked successful; the data is a single-key object such as
        // {"network_type": value}, whatever ECUtils returns.
        response.setFinished(true);
        response.setSuccess(true);
        JSONObject json = new JSONObject();
        json.put("network_type",
                ECUtils.getNetworkType(MelvenixApplication.getContext()));
        response.setData(json);
        response.sendResult();
    }
}
