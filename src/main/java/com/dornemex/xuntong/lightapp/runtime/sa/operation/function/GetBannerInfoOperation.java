/*
 * Answers a JS bridge request for light-app mall banner data by requesting the page given by
 * "pageNum" and replying with the server JSON object. Each successful response is saved as a
 * string under the current user id, and a failed request replies with that saved copy when one
 * exists. The cache key holds no page number, so the saved copy is whatever page last succeeded.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetBannerInfoReq;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xuntong
 * Classname:  GetBannerInfoOperation
 *
 * @Description: (获取轻应用商城banner图)
 */
public class GetBannerInfoOperation extends BaseJsAppIdOperation {

    public GetBannerInfoOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);
        JSONObject param = request.getParams();
        // Without a params object no request is made and the call fails with the generic bridge
        // error.
        if (param == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            mResp.sendResult();
            return;
        }
        // A missing or non-numeric pageNum becomes 0 through optInt.
        int pageNum = param.optInt("pageNum");
        GetBannerInfoReq req =
                new GetBannerInfoReq(new Response.Listener<JSONObject>() {
                    @Override
                    protected void onFail(NetworkException e) {
                        try {
                            //联网失败时读取缓存
                            String data = AppPrefs.getLbsMallBanner(UserPrefs.getWbUserId());
                            // An empty or missing cached string falls through to reporting the
                            // network error; otherwise the string is parsed back into the object
                            // that was stored on success.
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject dataObj;
                                dataObj = new JSONObject(data);
                                YZJLog.debugDefault("all jsonArray banner:"+dataObj.toString());
                                mResp.setSuccess(true);
                                mResp.setData(dataObj);
                            } else {
                                mResp.setSuccess(false);
                                mResp.setErrorMessage(e.getErrorMessage());
                            }
                            mResp.sendResult();
                        } catch (JSONException e1) {
                            // A cached string that no longer parses as JSON replaces the reply
                            // with the generic bridge failure instead of the network error.
                            mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                        }
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        // A null body is treated as failure and nothing is cached.
                        if (jsonObject == null) {
                            mResp.fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_9));
                            return;
                        }
                        mResp.setSuccess(true);
                        mResp.setData(jsonObject);
                        mResp.sendResult();
                        //成功后实现缓存
                        AppPrefs.setLbsMallBanner(UserPrefs.getWbUserId(), jsonObject.toString());
                    }
                });
        // pageNum is set on the request before it is queued.
        req.setParams(pageNum);
        NetManager.getInstance().enqueue(req);
    }
}
