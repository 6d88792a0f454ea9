/*
 * Looks up a person by the userCode the page sends and replies with that person's oid and openId.
 * dispose validates the parameters, then enqueues a GetPersonInfoByJobNoRequest with NetManager.
 * The reply is sent later from the listener's callbacks, through respond on success or with error
 * code 2091 otherwise.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoByJobNoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据工号获取用户信息
 */
public class GetPersonInfoByUserCodeOperation extends BaseJsMiddleOperation {

    public GetPersonInfoByUserCodeOperation(Activity activity, Object... params) {
        super(activity, params);
    }


    /**
     * Lets the anonymous listener reach the private respond method of the enclosing operation.
     */
    static void respondWith(GetPersonInfoByUserCodeOperation localGetPersonInfoByUserCode, JSONObject result) {
        localGetPersonInfoByUserCode.respond(result);
    }

    private void respond(JSONObject result) {
        if (mResp.getDirectSend()) {
            ADH5Result.sendSuccessResultToH5(mResp, result.toString());
        } else {
            mResp.setData(result);
            mResp.setSuccess(true);
            mResp.sendResult();
        }
    }


    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        JSONObject joParams = request.getParams();
        // Missing parameters get an error reply with code 02902 before any request is made.
        if (null == joParams) {
            ADH5Result.sendErrorResultToH5(mResp, "02902", "参数异常");
            return;
        }

        String userCode = joParams.optString("userCode");

        // An empty or missing userCode skips the network call and fails at once with code 2091.
        if (!TextUtils.isEmpty(userCode)) {
            GetPersonInfoByJobNoRequest req = new GetPersonInfoByJobNoRequest(new Response.Listener<PersonInfo>() {
                @Override
                protected void onSuccess(PersonInfo result) {
                    // Only oid and openId are copied from the returned PersonInfo into the reply.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("oid", result.oId);
                            jsonObject.put("openId", result.openId);
                            YZJLog.debugDefault("GetPersonInfoByUserCodeOperation#jsObject:" + jsonObject.toString());
                            respondWith(GetPersonInfoByUserCodeOperation.this, jsonObject);
                        } catch (JSONException e) {

                        }

                    } else {
                        // A null result, a network failure and an empty userCode all produce the
                        // same error code 2091, so the page cannot tell them apart.
                        mResp.setErrorCode(2091);
                        mResp.setSuccess(false);
                        mResp.sendResult();
                    }


                }

                @Override
                protected void onFail(NetworkException error) {
                    mResp.setErrorCode(2091);
                    mResp.setSuccess(false);
                    mResp.sendResult();
                }
            });
            // The job number is set after the listener is built but before enqueueing, so the
            // request carries it when sent.
            req.setJobNo(userCode);
            NetManager.getInstance().enqueue(req);
        } else {
            mResp.setErrorCode(2091);
            mResp.setSuccess(false);
            mResp.sendResult();

        }


    }
}
