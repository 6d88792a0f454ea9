/*
 * Handles an H5 request that switches whether the page takes over the back action. It reads
 * "isTakeOver", defaulting to "y", and passes whether it equals "y" ignoring case, together with
 * the response, to the required IDefBackOrClose view. It then sends a fixed {"result":"y"}
 * success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IDefBackOrClose;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsViewOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class TakeOverBackMenuOperation extends BaseJsViewOperation<IDefBackOrClose>{

    @Override
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, IDefBackOrClose iImpl) {
        resp.setFinished(true);
        JSONObject obj = req.getParams();
        String defBack = "y";
        if(obj != null){
            defBack = obj.optString("isTakeOver","y");
        }
        // Any value other than "y" or "Y", including an empty string, passes false.
        iImpl.defBack("y".equalsIgnoreCase(defBack), resp);
        ADH5Result.sendSuccessResultToH5Format(mResp,"{\"result\":\"y\"}");
    }

    public TakeOverBackMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected Class<IDefBackOrClose> getViewClass() {
        return IDefBackOrClose.class;
    }

    @Override
    protected boolean isViewRequired() {
        return true;
    }

}
