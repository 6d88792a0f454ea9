/*
 * Opens a light app, a routed deep link or a web page on behalf of a bridge request. dispose
 * parses the params into requestParams and takes appId, urlParam and orientation either from a
 * gardavex URI's query or from the request fields. It builds a WebParams.Builder tagged with
 * request code 10001 and picks a launch path. It registers this object for activity results first,
 * so onActivityResult can later return the opened page's callback data to the caller.
 * requestParams is shared state that dispose must set before any result arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IFoldPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.inter.IFragmentResult;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoLightAppOperation extends BaseJsMiddleOperation implements IJsActResult {

    /**
     * These defaults are overwritten on every dispose. A gardavex URI that lacks a query key sets
     * the field to null, because getQueryParameter returns null for absent keys.
     */
    private String appId = "";
    private String urlParam = "";
    private String orientation = "portrait";

    /**
     * Kept after dispose because onActivityResult reads its callbackId.
     */
    private GotoLightAppParams.RequestParams requestParams;

 
    public GotoLightAppOperation(Activity activity, Object... obj) {
        super(activity, obj);
    }

    /**
     * Every path that opens a web page funnels through here, passing the IFoldPageInfo found among
     * the constructor args. All callers ignore the returned flag.
     */
    private boolean openWebPage(JSONObject param, WebParams.Builder builder) {
        IFoldPageInfo pageInfo = getImplFromArgs(IFoldPageInfo.class);
        return LightAppUIHelper.startFoldWeb(mActivity, param, builder, pageInfo);
    }

 

 
    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {

        super.dispose(req, resp);

        JSONObject param = req.getParams();
        if (param == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }

        // fromJson can yield null, and that is treated the same as missing params, with error code
        // 1.
        requestParams = fromJson(param.toString(), GotoLightAppParams.RequestParams.class);
        IActivityOperation iActivityOperation = getImplFromArgs(IActivityOperation.class);
        YZJLog.error("im-gotoLightApp", "iActivityOperation is null, " + (iActivityOperation == null));
        if (requestParams == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }
        resp.setFinished(true);
        // A null urlParam is replaced before parsing, so Uri.parse is never handed null.
        Uri uri = Uri.parse(requestParams.getUrlParam() == null ? "" : requestParams.getUrlParam());

        if ("gardavex".equals(uri.getScheme())) {
            appId = uri.getQueryParameter("appid");
            urlParam = uri.getQueryParameter("urlparam");
            orientation = uri.getQueryParameter("orientation");
        } else {
            appId = requestParams.getAppId();
            urlParam = requestParams.getUrlParam();
            orientation = requestParams.getOrientation();
        }

        // showMenu defaults to true when the key is absent.
        boolean showMenu = param.optBoolean("showMenu", true);
        // An empty appName becomes a null title. Start request code 10001 matches the code checked
        // in onActivityResult.
        WebParams.Builder builder = new WebParams.Builder()
                .setTitle(TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName())
                .setUrlParams(urlParam)
                .setShowMenu(showMenu)
                .setOrientation(orientation)
                .setStartReqCode(10001);
        // A fragment host, if one is among the args, is given the same code 10001 so its results
        // come back under it.
        IFragmentResult fragmentResult = getImplFromArgs(IFragmentResult.class);
        if (fragmentResult != null) {
            fragmentResult.setRequestCode(10001);
        }

        if (!TextUtils.isEmpty(appId)) {
            builder.setAppId(appId);
        }
        // Registration happens before anything is launched, so a result cannot arrive unobserved.
        // It is undone only when a 10001 result comes in.
        getResultModel().register(this);
        mResp.setNotifyActivityResult(false);

        // Routing works like this. With no appId, a gardavex URI goes through the router and
        // anything else opens as a web page. appId "900001" with a urlParam opens the web page
        // directly. Any other appId is looked up locally, and a plain web page is used when it is
        // not found.
        if (TextUtils.isEmpty(appId)) {
            if (TextUtils.equals("gardavex", uri.getScheme())) {
                // The original urlParam, not the extracted query value, is what gets routed.
                CommonRouter.route(mActivity,requestParams.getUrlParam()).navigate();
            } else {
                openWebPage(param, builder);
            }
            // Success is sent right away, before the opened screen or page reports back.
            mResp.sendSuccess(null);
        } else if ("900001".equals(appId) && !TextUtils.isEmpty(urlParam)) {
            // This branch sends no immediate success. The only reply comes from onActivityResult,
            // and only when the page returns callback data.
            openWebPage(param, builder);
        } else {
            // Success is sent before the local app lookup, so a failed lookup still reports
            // success and falls back to a web page.
            mResp.sendSuccess(null);
            XTAppChooseDaoHelper appDaoHelper = new XTAppChooseDaoHelper("");
            PortalModel app = appDaoHelper.getApp(appId);

            if (app == null) {
                openWebPage(param, builder);
            } else {
                // Any web open that openAppWithWeb hands to its interceptor is redirected through
                // openWebPage with the original request params.
                AppOperationsUtil.InterceptorJumpWeb interceptorJumpWeb = new JumpToFoldWeb(param);
                AppOperationsUtil.openAppWithWeb(mActivity, app, urlParam, requestParams.getAppName(), orientation, 10001, interceptorJumpWeb, false);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only code 10001 is handled. A reply is sent only on RESULT_OK with the callback extra
        // and a non-empty callbackId. For example, id cb1 and extra done send
        // {"callBackId":"cb1","callBackData":"done"}. In every 10001 case the listener is
        // unregistered.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("extra_light_app_call_back") && requestParams != null && !TextUtils.isEmpty(requestParams.getCallbackId())) {
                    String callbackData = data.getStringExtra("extra_light_app_call_back");
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("callBackId", requestParams.getCallbackId());
                        resultData.put("callBackData", callbackData);
                    } catch (JSONException e) {
                    }
                    mResp.sendSuccess(resultData);
                }
            }
            getResultModel().unregister(this);
        }
        // Returns false for every request code.
        return false;
    }

    /**
     * intercept ignores the activity it is given, opens the page through the outer mActivity, and
     * returns true.
     */
    class JumpToFoldWeb implements AppOperationsUtil.InterceptorJumpWeb {

        JSONObject params;

        public JumpToFoldWeb(JSONObject param) {
            this.params = param;
        }

        @Override
        public boolean intercept(Activity activity, WebParams.Builder builder) {
            openWebPage(params, builder);
            return true;
        }
    }
}
