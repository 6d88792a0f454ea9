/*
 * Answers the getBrandType call with a one-field JSON success result whose type is the string 1
 * when DeviceInfoHelper.isOppoDevice returns true, and 0 otherwise.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;

public class BrandTypeOperation extends BaseJsOperation {

    public static final String OPERATION_NAME = "getBrandType";

    public BrandTypeOperation(Activity activity, Object... parms) {
        super(activity, parms);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The response is marked finished before the result is sent, and the request parameters
        // are never read.
        mResp.setFinished(true);
        ADH5Result.sendSuccessResultToH5(resp, ADH5Result.createJson("type", String.valueOf(DeviceInfoHelper.isOppoDevice() ? 1 : 0)));
    }
}
