/*
 * Fetches a light-app SSO token from the server and replies with it, along with the current user's
 * job number, name and language and a timestamp. dispose enqueues a LightAppSsoTokenReq, and the
 * listener hands a valid token to respondToken, which builds the reply. Both success and failure
 * choose their reply path from the request module. getSsoToken, compared case-insensitively,
 * answers through the response object, and any other module answers through ADH5Result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.oppo.im.CommUtilsEnv;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppSsoTokenReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取轻应用token
 */
public class GetSsoTokenOperation extends BaseJsAppIdOperation {

    public GetSsoTokenOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    /**
     * Gives the anonymous listener access to the private respondToken method.
     */
    static void handleToken(GetSsoTokenOperation lightAppOperation, String token) {
        lightAppOperation.respondToken(token);
    }


    /**
     * putOpt skips any null value, so a null token or user field is left out of the object rather
     * than stored as null. The timestamp is the current time in milliseconds, as a string.
     */
    private void respondToken(String token) {
        JSONObject tokenObject = new JSONObject();
        try {
            tokenObject.putOpt("token", token);
            tokenObject.putOpt("timestamp", String.valueOf(System.currentTimeMillis()));
            tokenObject.putOpt("usercode", Me.get().jobNo);
            tokenObject.putOpt("username", Me.get().userName);
            tokenObject.putOpt("lang", CommUtilsEnv.getLocalLang());

        } catch (JSONException e) {
        }
        if ("getSsoToken".equalsIgnoreCase(mReq.getModule())) {
            mResp.sendSuccess(tokenObject);
        } else {
            ADH5Result.sendSuccessResultToH5(mResp, tokenObject);
        }
    }


    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);


        // 获取轻应用ssoToken
        LightAppSsoTokenReq lightAppSsoTokenReq = new LightAppSsoTokenReq(new Response.Listener<LightAppSsoTokenReq.SsoTokenOppoResponseBody>() {
            @Override
            protected void onSuccess(LightAppSsoTokenReq.SsoTokenOppoResponseBody result) {
                //拿数据
                if (null != result && result.getSuccess() && null != result.getData()) {
                    // A token is used only when the result exists, reports success and carries
                    // data; anything else takes the error branch.
                    String ssoToken = result.getData().getSsoToken();
                    YZJLog.debug("im-web", "ssoToken obtained");
                    handleToken(GetSsoTokenOperation.this, ssoToken);
                } else {
                    // The failure log records the server's code, or null when there was no result
                    // at all.
                    YZJLog.debug("im-web", "ssoToken = " + (null != result ? result.getCode() : null));
                    if ("getSsoToken".equalsIgnoreCase(mReq.getModule())) {
                        response.sendError("");
                    } else {
                        ADH5Result.sendErrorResultToH5(response);
                    }
                }

            }

            @Override
            protected void onFail(NetworkException error) {
                YZJLog.debug("im-web", "ssoToken = " + error);
                if ("getSsoToken".equalsIgnoreCase(mReq.getModule())) {
                    // On a network failure, the getSsoToken module passes the error message to the
                    // page, while other modules get an ADH5Result error without that message.
                    response.sendError(error.getErrorMessage());
                } else {
                    ADH5Result.sendErrorResultToH5(response);
                }
            }

        });

        // The call returns at once, and the reply is sent later from the listener callbacks.
        NetManager.getInstance().enqueue(lightAppSsoTokenReq);

    }
}
