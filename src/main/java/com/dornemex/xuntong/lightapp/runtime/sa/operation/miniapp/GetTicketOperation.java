/*
 * Handles a mini-app JS call that asks for a user ticket. dispose marks the response finished,
 * lets the base operation process the request, then passes the inherited appId to requestTicket,
 * which enqueues a UserTicketGenerateReq. The network listener replies later through mResp: on
 * success with {"ticket": result} and the success flag set, on failure with the error's message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UserTicketGenerateReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序新的获取ticket方式
 */
public class GetTicketOperation extends BaseJsMiniAppOperation {

    /**
     * Returns as soon as the request is queued, so the JS side is answered only from one of the
     * listener callbacks below.
     */
    private void requestTicket(String appId) {
        UserTicketGenerateReq req = new UserTicketGenerateReq(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject object = new JSONObject();
                try {
                    object.put("ticket", result);
                } catch (JSONException e) {
                    YZJLog.errorDefault("getTicketNew:" + e.getMessage());
                }
                // Runs even when the put above threw and was logged, in which case the object is
                // sent without a "ticket" key.
                mResp.sendSuccessWithFlag(object, true);
            }

            @Override
            protected void onFail(NetworkException errorCode) {
                mResp.fail(errorCode.getErrorMessage());
            }
        });
        // The app id must be set before enqueue, since the request is sent as queued.
        req.setAppid(appId);
        NetManager.getInstance().enqueue(req);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws JSONException {
        response.setFinished(true);
        super.dispose(request, response);
        // super.dispose runs first, so appId is read as it stands after that call.
        requestTicket(appId);
    }

    public GetTicketOperation(Activity context, Object... param) {
        super(context, param);
    }
}
