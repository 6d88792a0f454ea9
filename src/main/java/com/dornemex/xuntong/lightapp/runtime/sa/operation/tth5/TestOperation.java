/*
 * Fetches a light-app access URL over the network and returns its "ticket" query parameter to the
 * page. dispose builds a LightAppAccessReq with a listener and enqueues it on NetManager. The
 * listener answers the page asynchronously: success with a JSON object holding the ticket, failure
 * with the network error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.melvenix.android.util.Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOperation extends BaseJsMiddleOperation {
    public TestOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The response is marked finished at once; the real answer arrives later through the mResp
        // calls in the listener.
        resp.setFinished(true);
        // Created outside the listener and captured by it, so the success callback fills and sends
        // this same object.
        JSONObject ticketJson = new JSONObject();
        LightAppAccessReq request = new LightAppAccessReq(
                new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
                    @Override
                    protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                        String ticket = Utils.getUrlQueryParameter(result.getUrl(), "ticket");
                        try {
                            // putOpt does nothing when the value is null, so a URL without a
                            // ticket parameter yields an empty object rather than a "ticket": null
                            // entry.
                            ticketJson.putOpt("ticket",ticket);
                        } catch (JSONException e) {
                        }
                        // The object is sent with the flag set to true; its meaning lies with
                        // BaseJsResponse.
                        mResp.sendSuccessWithFlag(ticketJson,true);
                    }

                    @Override
                    protected void onFail(final NetworkException exception) {
                        // Only the exception's error message reaches the page; no code or other
                        // detail is passed on.
                        mResp.sendError(exception.getErrorMessage());
                    }
                });
        request.setAppid("YOUR_APP_ID");
        // The request runs asynchronously, so dispose returns before either callback fires.
        NetManager.getInstance().enqueue(request);
    }
}
