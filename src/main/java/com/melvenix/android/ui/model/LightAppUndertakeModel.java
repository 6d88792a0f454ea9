/*
 * Requests two things from the server asynchronously, the undertakers for an action and a URL for
 * a type and openId, and reports each outcome to registered callbacks. Each request method builds
 * a request object and passes it, with a fresh response instance, to NetInterface.executeAsync.
 * Its callback checks isOk to choose between the success and fail update types. dispatchToCallback
 * then casts the attached values by position and calls the matching ICallback method.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersResp;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlResp;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

public class LightAppUndertakeModel extends BaseModel<LightAppUndertakeModel.ICallback, LightAppUndertakeModel.UpdateType>{
    public enum UpdateType{
        GET_ACTION_UNDERTAKE_SUCCESS,
        GET_ACTION_UNDERTAKE_FAIL,
        GET_UNDERTAKE_URL_SUCCESS,
        GET_UNDERTAKE_URL_FAIL
    }

    public interface ICallback{
        void onActionUndertakeSuccess(GetActionUnderTakerParams param);
        void onActionUndertakeFail();
        void onUndertakeUrlFail();
        void onUndertakeUrlSuccess(String url, String type);
    }

    @Override
    protected void onMessage(Message message) {

    }

    /**
     * paramsStr is sent as the request's app id. On success, the params object from the response
     * is the only value sent to listeners; failure sends none.
     */
    public void loadActionUndertakers(String action, String eid, String paramsStr) {
        GetActionUnderTakersReq req = new GetActionUnderTakersReq();
        req.setAction(action);
        req.setEid(eid);
        req.setAppId(paramsStr);
        NetInterface.executeAsync(req, new GetActionUnderTakersResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // The cast assumes the delivered response is a GetActionUnderTakersResp; any
                    // other type would throw ClassCastException.
                    GetActionUnderTakersResp resp = (GetActionUnderTakersResp) response;
                    notifyCallbacks(UpdateType.GET_ACTION_UNDERTAKE_SUCCESS, resp.getParams());
                } else {
                    notifyCallbacks(UpdateType.GET_ACTION_UNDERTAKE_FAIL);
                }
            }
        });
    }

    /**
     * 根据type跟openId向服务器申请url
     */
    public void loadUndertakerUrl(String type, String openId, String extras) {
        GetUnderTakerUrlReq urlReq = new GetUnderTakerUrlReq();
        urlReq.setMId(type);
        urlReq.setMSn(openId);
        urlReq.setMExtras(extras);
        NetInterface.executeAsync(urlReq, new GetUnderTakerUrlResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    GetUnderTakerUrlResp resp = (GetUnderTakerUrlResp) response;
                    // Listeners receive the URL and then the response's extras, which
                    // onUndertakeUrlSuccess takes as its type parameter, so this order must be
                    // kept.
                    notifyCallbacks(UpdateType.GET_UNDERTAKE_URL_SUCCESS, resp.getUrl(), resp.getExtras());
                } else {
                    notifyCallbacks(UpdateType.GET_UNDERTAKE_URL_FAIL);
                }
            }
        });
    }

    /**
     * Fail cases read no objects. Success cases read objects[0], plus objects[1] for the URL, in
     * the order the request callbacks supply them.
     */
    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... objects) {
        switch (type) {
            case GET_ACTION_UNDERTAKE_SUCCESS:
                callback.onActionUndertakeSuccess((GetActionUnderTakerParams) objects[0]);
                break;
            case GET_ACTION_UNDERTAKE_FAIL:
                callback.onActionUndertakeFail();
                break;
            case GET_UNDERTAKE_URL_SUCCESS:
                callback.onUndertakeUrlSuccess((String) objects[0],(String) objects[1]);
                break;
            case GET_UNDERTAKE_URL_FAIL:
                callback.onUndertakeUrlFail();
                break;
        }
    }
}
