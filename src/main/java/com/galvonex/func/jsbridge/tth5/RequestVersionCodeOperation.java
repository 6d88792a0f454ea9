/*
 * Answers the bridge call at once with the app's version code under the key versionCode, sent as
 * text: for example, 123 goes as "123".
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.common.util.AppUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/**
 * Gives H5 pages the app's version code.
 */
public class RequestVersionCodeOperation extends BaseJsOperation {

    public RequestVersionCodeOperation(Activity activity, Object... parms) {
        super(activity, parms);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The request is not read, and the answer does not depend on it.
        mResp.setFinished(true);
        // The request is not read.
        ADH5Result.sendSuccessResultToH5(resp, ADH5Result.createJson("versionCode", String.valueOf(AppUtils.getVersionCode())));
    }
}
