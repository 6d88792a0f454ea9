/*
 * Handles a JS request that customises the light app's home-page title bar. Both IWebViewOperation
 * and IWebViewTitleBarHomeMain must be among the constructor arguments, or dispose throws before
 * the response is touched. The params JSON is mapped by Gson onto DefHomeMainTitleBarWrapper,
 * given mResp for its click listener, installed on the title bar and acknowledged with a null
 * success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain;
import com.ocrm.im.R;

import org.json.JSONObject;

/**
 * 自定义微应用首页标题栏
 */
public class DefHomeMainTitleBarOperation extends BaseJsMiddleOperation {

    public DefHomeMainTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response)
            throws Exception {
        super.dispose(request, response);

        // This implementation is only checked for presence; it is not used further in this method.
        IWebViewOperation webViewOperation = getImplFromArgs(IWebViewOperation.class);
        if (webViewOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.
                    not_support_use, "IWebViewOperation"));
        }

        IWebViewTitleBarHomeMain webViewTitleBar = getImplFromArgs(IWebViewTitleBarHomeMain.class);
        if (webViewTitleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }

        JSONObject args = request.getParams();
        response.setFinished(true);
        // The response is kept alive because armClickListener below hands mResp to the wrapper for
        // use after this method returns.
        response.setKeepAlive(true);

        if (args == null) {
            response.fail(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        Gson gson = new Gson();
        // Gson maps the request's keys onto the wrapper's fields; keys the wrapper does not
        // declare are ignored, and missing ones keep their default values.
        DefHomeMainTitleBarWrapper homeMainTirlTitleBarWrapper = gson.fromJson(args.toString(), DefHomeMainTitleBarWrapper.class);
        homeMainTirlTitleBarWrapper.armClickListener(mResp);

        webViewTitleBar.setTitleBarWrapper(homeMainTirlTitleBarWrapper);

        // The null success only confirms that the title bar was set; any later click reports go
        // through the same mResp.
        mResp.sendSuccess(null);
    }
}
