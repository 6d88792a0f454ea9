/*
 * Wraps the open-app permission and app-center requests behind a listener model. Instance methods
 * send a request asynchronously and, when the response arrives, either broadcast an UpdateType
 * through the inherited notifyCallbacks, which calls dispatchToCallback once per registered
 * ICallback, or, in queryOpenAppAuth, answer a single caller-supplied callback. The static loaders
 * loadOrgDetail and loadCompanyRoleTags skip the registered listeners and report through
 * ICallbackResult. Each notifyCallbacks payload must match the cast that dispatchToCallback
 * applies to result[0], since that cast is unchecked.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailRequest;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.OpenAppRequest;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;

import java.util.List;

import org.json.JSONObject;

/**
 * 应用权限相关业务处理类
 */
public class AppPermissionModel extends BaseModel<AppPermissionModel.ICallback, AppPermissionModel.UpdateType> {

    /**
     * Event kinds passed to notifyCallbacks; dispatchToCallback switches on them to pick the
     * ICallback method, and a kind with no case there is silently ignored.
     */
    public enum UpdateType {

        /**
         * 设置开放应用授权成功
         */
        SET_OPEN_APP_AUTH_SUCCESS,

        /**
         * 设置开放应用授权失败
         */
        SET_OPEN_APP_AUTH_FAIL,

        /**
         * 获取开放应用授权
         */
        GET_OPEN_APP_AUTH_SUCCESS,

        /**
         * 获取开放应用授权失败
         */
        GET_OPEN_APP_AUTH_FAIL,

        /**
         * 为用户开放企业应用成功
         */
        OPEN_APP_FOR_USER_SUCCESS,

        /**
         * 为用户开放企业应用失败
         */
        OPEN_APP_FOR_USER_FAIL,

        /**
         * 为用户添加应用成功
         */
        ADD_APP_FOR_USER_SUCCESS,

        /**
         * 为用户添加应用失败
         */
        ADD_APP_FOR_USER_FAIL,

        /**
         * 获取组织详情成功
         */
        GET_ORG_DETAIL_SUCCESS,

        /**
         * 获取组织详情失败
         */
        GET_ORG_DETAIL_FAIL,
    }


    /**
     * Listener registered through addCallback and held weakly by BaseModel, so the registering
     * object must itself stay reachable to keep receiving results.
     */
    public interface ICallback {
        void setOpenAppAuthSuccess(String appId);

        /**
         * Receives the server error code from setOpenAppAuth, unboxed from the Integer placed in
         * the notifyCallbacks varargs.
         */
        void setOpenAppAuthFail(int error);

        void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);

        void getOpenAppAuthFail();

        void openAppForUserSuccess();

        void openAppForUserFail();

        void addAppForUserSuccess();

        void addAppForUserFail();
    }

    /**
     * One-shot result interface for the static loaders; onFail carries no detail, so a caller
     * cannot tell a server error from a missing result.
     */
    public interface ICallbackResult<T> {
        void onSuccess(T t);

        void onFail();
    }

    /**
     * 获取开放应用授权
     */
    public interface IGetOpenAppAuth {
        /**
         * Direct reply for queryOpenAppAuth; unlike ICallback.getOpenAppAuthFail, onFail here
         * carries the response's error code and message.
         */
        void onSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params);

        void onFail(int errorCode, String error);
    }

    /**
     * 为用户开放应用
     */
    public void openAppForUser(Activity activity, String appId) {
        // Unlike the other instance requests, this one goes through sendRequest with the activity,
        // and the outcome is broadcast only as success or fail with no payload.
        OpenAppRequest request = new OpenAppRequest();
        request.appId = appId;
        NetInterface.sendRequest(activity, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    notifyCallbacks(UpdateType.OPEN_APP_FOR_USER_SUCCESS);
                } else {
                    notifyCallbacks(UpdateType.OPEN_APP_FOR_USER_FAIL);
                }
            }
        });
    }

    /**
     * 将应用标记为已删除后添加到账户
     */
    public void addAppToAccount(PortalModel model, String eid) {
        // The caller's model is changed in place: its deleted flag is set to true before it is
        // handed to AccountUtil.addApp.
        model.setDeleted(true);
        AppCenterDataHelper dataHelper = null;
        // A null eid leaves dataHelper null, and that null is passed on to addApp unchanged.
        if (eid != null)
            dataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), eid);
        // The listener is an empty anonymous AddAppListener, so the result of addApp is not
        // forwarded to any registered callback.
        AccountUtil.getInstance().addApp(MelvenixApplication.getContext(), model, dataHelper, new AccountUtil.AddAppListener() {});
    }

    /**
     * Fetches the same authorization data as loadOpenAppAuth but replies only to the given
     * callback instead of broadcasting; with a null callback the reply is dropped.
     */
    public void queryOpenAppAuth(final String appId, final IGetOpenAppAuth callback) {
        final GetOpenAppAuthRequest request = new GetOpenAppAuthRequest();
        request.setAppId(appId);
        // The response object is kept in a final local so the callback can read the decoded params
        // from it once the request finishes.
        final GetOpenAppAuthResp resp = new GetOpenAppAuthResp();
        NetInterface.executeAsync(request, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (callback != null) {
                    if (response.isOk()) {
                        callback.onSuccess(resp.getParams());
                    } else {
                        callback.onFail(response.getErrorCode(), response.getError());
                    }
                }
            }
        });

    }

    /**
     * 获取应用授权信息
     */
    public void loadOpenAppAuth(final String appId) {
        final GetOpenAppAuthRequest request = new GetOpenAppAuthRequest();
        request.setAppId(appId);
        final GetOpenAppAuthResp resp = new GetOpenAppAuthResp();
        NetInterface.executeAsync(request, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // On success the decoded params travel as result[0] and are cast back to
                // GetOpenAppAuthRespParams in dispatchToCallback; a failure carries no payload.
                if (response.isOk()) {
                    notifyCallbacks(UpdateType.GET_OPEN_APP_AUTH_SUCCESS, resp.getParams());
                } else {
                    notifyCallbacks(UpdateType.GET_OPEN_APP_AUTH_FAIL);
                }
            }
        });
    }

    /**
     * 保存开放应用授权设置
     */
    public void setOpenAppAuth(final String appId, final String open_id,
                               final String appName, final String maintainers,
                               final String spArr, final String chArr, final int chType, int spType) {
        // All eight arguments are copied onto the request unchanged, with no validation or null
        // check here.
        SetOpenAppAuthRequest request = new SetOpenAppAuthRequest();
        request.setAppId(appId);
        request.setOpenId(open_id);
        request.setAppName(appName);
        request.setMaintainers(maintainers);
        request.setSpArr(spArr);
        request.setChArr(chArr);
        request.setChType(chType);
        request.setSpType(spType);
        // The body is not decoded, so only isOk and the error code decide the outcome.
        NetInterface.executeAsync(request, new Response() {
            @Override
            protected void decodeBody(JSONObject object) throws Exception {

            }
        }, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // appId is captured from the arguments so listeners learn which app was saved;
                    // it reaches setOpenAppAuthSuccess through a String cast.
                    notifyCallbacks(UpdateType.SET_OPEN_APP_AUTH_SUCCESS, appId);
                } else {
                    // The int error code is autoboxed to Integer in the varargs array and unboxed
                    // again by the (int) cast in dispatchToCallback.
                    notifyCallbacks(UpdateType.SET_OPEN_APP_AUTH_FAIL, response.getErrorCode());
                }
            }
        });
    }

    /**
     * This model sends no Handler messages, so onMessage has nothing to handle.
     */
    @Override
    protected void onMessage(Message message) {

    }

    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType updateType, Object... result) {
        // Each case casts result[0] to the type its notifier supplied; a notifier passing another
        // type would make the cast throw ClassCastException.
        switch (updateType) {
            case SET_OPEN_APP_AUTH_SUCCESS:
                callback.setOpenAppAuthSuccess((String) result[0]);
                break;
            case SET_OPEN_APP_AUTH_FAIL:
                callback.setOpenAppAuthFail((int) result[0]);
                break;

            case GET_OPEN_APP_AUTH_SUCCESS:
                callback.getOpenAppAuthSuccess((GetOpenAppAuthResp.GetOpenAppAuthRespParams) result[0]);
                break;
            case GET_OPEN_APP_AUTH_FAIL:
                callback.getOpenAppAuthFail();
                break;
            case OPEN_APP_FOR_USER_SUCCESS:
                callback.openAppForUserSuccess();
                break;
            case OPEN_APP_FOR_USER_FAIL:
                callback.openAppForUserFail();
                break;
            case ADD_APP_FOR_USER_SUCCESS:
                callback.addAppForUserSuccess();
                break;
            case ADD_APP_FOR_USER_FAIL:
                callback.addAppForUserFail();
                break;
        }
    }

    /**
     * 加载组织详情
     */
    public static void loadOrgDetail(final Activity activity, List<String> orgs, final ICallbackResult<GetOrgDetailResponse> callback) {

        // The callback casts the Response back to GetOrgDetailResponse and hands the whole object
        // to onSuccess; a null callback drops the result in both branches.
        GetOrgDetailRequest request = new GetOrgDetailRequest();
        request.setOrgIds(orgs);
        NetInterface.sendRequest(activity, request, new GetOrgDetailResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    GetOrgDetailResponse response1 = (GetOrgDetailResponse) response;
                    if (callback != null) {
                        callback.onSuccess(response1);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        });
    }

    public static void loadCompanyRoleTags(ICallbackResult<List<CompanyRoleTagInfo>> callback) {
        // The request is built around its listener and does nothing until enqueued on NetManager
        // below. A successful call with a null list is reported as onFail, so onSuccess only ever
        // receives a non-null list.
        GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new com.galvonex.networksdk.network.Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> infoList) {
                if (callback == null) {
                    return;
                }
                if (infoList != null) {
                    callback.onSuccess(infoList);
                } else {
                    callback.onFail();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Network errors collapse into the argument-less onFail; the NetworkException
                // itself is not passed on.
                if (callback != null) {
                    callback.onFail();
                }
            }

        });
        NetManager.getInstance().enqueue(req);
    }

}
