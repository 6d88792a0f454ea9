/*
 * Issues a user ticket for a light app. dispose checks that the params hold a non-empty appId and
 * then asks AppInfoService about that app. Only a successful app-info result goes on to
 * fetchTicket, which enqueues a UserTicketGenerateReq whose listener replies through mResp. The
 * failures before the ticket request reply through the response argument.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UserTicketGenerateReq;
import com.galvonex.web.ui.AppInfoService;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketHybridOperation extends BaseJsMiddleOperation {
    /**
     * Written in dispose and read when the app-info callback passes it on to fetchTicket.
     */
    private String appId;

    public GetTicketHybridOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        JSONObject jsonObj = request.getParams();
        response.setFinished(true);
        // A request without params fails with js_bridge_2.
        if (jsonObj == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.sendResult();
            return;
        }

        // optString returns an empty string for a missing key, so isEmpty covers both an absent
        // appId and a blank one.
        appId = jsonObj.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_21));
            response.sendResult();
            return;
        }
        AppInfoService appInfoService = new AppInfoService();
        // The ticket is requested only when success is true; fromCache and portalModel are not
        // used in this decision.
        appInfoService.askAppInfo(appId, new AppInfoService.OnAppInfoListener() {
            @Override
            public void onAppInfoResult(boolean success, PortalModel portalModel, boolean fromCache) {
                if(success){
                    fetchTicket(appId);
                }else {
                    response.setSuccess(false);
                    response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_22));
                    response.sendResult();
                }
            }
        });
    }

    /**
     * Builds the ticket request with its listener, sets the app id, and enqueues it on NetManager.
     * onSuccess replies with {"ticket": value} via sendSuccessWithFlag(..., true), and onFail
     * sends the exception's error message.
     */
    private void fetchTicket(String appId) {
        UserTicketGenerateReq req = new UserTicketGenerateReq(new Response.Listener<String>() {

            @Override
            protected void onSuccess(String ticket) {

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("ticket", ticket);
                } catch (JSONException e) {
                    // If put fails, the error is logged and the reply is still sent.
                    YZJLog.errorDefault("getTicketNew:" + e.getMessage());
                }
                mResp.sendSuccessWithFlag(jsonObj, true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                mResp.sendError(exception.getErrorMessage());
            }
        });
        req.setAppid(appId);
        NetManager.getInstance().enqueue(req);
    }
}
