/*
 * Answers the getDeviceId call with a success result whose uuid field holds the value from
 * DeviceIDManager's fetchDeviceId, without reading the request parameters.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.utils.DeviceIDManager;

public class DeviceIdOperation extends BaseJsOperation {

    public static final String OPERATION_NAME = "getDeviceId";

    public DeviceIdOperation(Activity activity, Object... parms) {
        super(activity, parms);
    }


    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Marks the response finished ahead of sending, the same order the other operations here
        // use.
        mResp.setFinished(true);
        ADH5Result.sendSuccessResultToH5(resp, ADH5Result.createJson("uuid", DeviceIDManager.getInstance().fetchDeviceId()));
    }
}
