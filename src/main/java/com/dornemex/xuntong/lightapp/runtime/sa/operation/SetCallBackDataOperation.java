/*
 * Passes the page's callBackData string to an ISetCallBackDataCallback implementation taken from
 * the constructor arguments. Missing params send an error result with code 1, and a missing
 * implementation sends an empty error. Otherwise the string is forwarded and this method sends no
 * response itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 设置回调数据
 */
public class SetCallBackDataOperation extends BaseJsMiddleOperation {

    public SetCallBackDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendResult();
            return;
        }
        // optString yields an empty string when callBackData is absent, and that empty string is
        // still forwarded.
        String callBackData = params.optString("callBackData");
        ISetCallBackDataCallback implFromArgs = getImplFromArgs(ISetCallBackDataCallback.class);
        if(implFromArgs == null){
            response.sendError("");
        }else{
            implFromArgs.onCallBackData(callBackData);
        }
    }

    /**
     * Implemented by whatever object was supplied in the operation's arguments to receive the
     * page's data.
     */
    public interface ISetCallBackDataCallback {
         void onCallBackData(String callbackData);
    }

}
