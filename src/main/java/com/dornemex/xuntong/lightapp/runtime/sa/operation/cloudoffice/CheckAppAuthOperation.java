/*
 * Asks the server whether the signed-in user may use a light app, and reports the answer to the
 * page's JavaScript callback. execute checks the parameters, builds an auth request with the app
 * id and the user's person id, and enqueues it on the shared network manager. The listener answers
 * later through the same webView, functionName and callbackId. Every answer carries code "1", and
 * only the success flag tells the outcome.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppPersonAuthReq;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppAuthOperation extends BaseOperation<CheckAppAuthOperation.ParamsData> {
    @Override
    protected void execute(ParamsData paramsData) {
        // A missing parameter object is answered at once with a failure and a localized message,
        // and no request is sent.
        if (paramsData == null) {
            JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                    buildResult(false, AndroidUtils.getStringRes(R.string.js_bridge_2),
                            "1", null));
            return;
        }
        JSONObject data = null;
        Object json = "";
        if (json instanceof JSONObject) {
            data = (JSONObject) json;
        }
        AppPersonAuthReq req = new AppPersonAuthReq(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String s) {
                JSONObject data = null;
                // An empty or null body skips parsing and is still reported as success, with null
                // data.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // A body that is not a JSON object, such as an array or plain text, makes
                        // the constructor throw; that is reported as a failure with an empty
                        // message.
                        data = new JSONObject(s);
                    } catch (JSONException e) {
                        JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                                buildResult(false, "", "1", null));
                        return;
                    }
                }
                JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                        buildResult(true, "", "1", data));
            }

            @Override
            protected void onFail(NetworkException e) {
                // The exception's detail is not passed on; the page gets only the failure flag.
                JavaCallJs.getInstance().callback(webView, functionName, callbackId,
                        buildResult(false, "", "1", null));
            }
        });
        req.setAppId(paramsData.getAppId());
        // The person id comes from the signed-in user held by Me, not from the page's parameters.
        req.setPersonId(Me.get().id);
        NetManager.getInstance().enqueue(req);
    }

    /**
     * Holds the parameters parsed from the page's call; appId is the only value read.
     */
    public static class ParamsData implements IProguard {
        public String appId;

        public String getAppId() {
            return appId;
        }
    }
}
