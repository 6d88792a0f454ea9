/*
 * Sets the web page's navigation title from bridge args and reports taps on it back to the page.
 * handle first needs an IWebViewTitleBar handler and throws without one. On the UI thread it
 * records the title in the view model, then gives the TitleBar the title, the selected-state
 * title, two base64 icons, their position and a click listener. Each tap updates the bar and sends
 * the page its selected state.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.module.WebFragmentViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MtpSetWebViewNaviTitleOperation extends BaseOperation implements IOperationPriority {

    @Override
    public void handle() {
        // The handler is looked up before posting to the UI thread, so a missing handler throws
        // straight from handle and no callback is sent.
        IWebViewTitleBar titlebarHandler = findHandlerOfType(IWebViewTitleBar.class);

        if (null == titlebarHandler) {
            throw new IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = model.getArgs();
                if (null == obj) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error), "", new JSONObject(), true);
                    return;
                }

                String title = obj.optString("title");

                WebFragmentViewModel webFragmentViewModel = webJSCallHandler.getWebContext().getViewModel();
                if (webFragmentViewModel != null) {
                    webFragmentViewModel.setTitleOverride(title);
                }

                String titleSelected = obj.optString("titleSelected");
                String titleIconEmphasisBase64 = obj.optString("iconBase64");
                String titleIconNormalBase64 = obj.optString("iconSelectedBase64");
                String titleIconPos = obj.optString("iconPosition");
                // The icon position defaults to "right" when absent or empty.
                titleIconPos = TextUtils.isEmpty(titleIconPos) ? "right" : titleIconPos;

                TitleBar titleBar = titlebarHandler.getTitleBar();
                if (null == titleBar) {
                    // With no title bar the page gets FAILED, although the view model's title
                    // override has already been set above.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.js_bridge_common_failure), "", new JSONObject(), true);
                } else {
                    if (webFragmentViewModel != null) {
                        webFragmentViewModel.getStatusText().postValue(title);
                    }
                    // Selection is reset before the new info is applied, so each call starts the
                    // title unselected.
                    titleBar.setTitleSelected(false);
                    titleBar.setTitleInfo(title, titleSelected, titleIconEmphasisBase64, titleIconNormalBase64, titleIconPos, view -> {
                        onTitleSelected(titleBar, view);
                    });
                }
                // Tracked whether or not a title bar was found.
                SensorsTrackUtil.trackTitleBarShow(true, webFragmentViewModel);
            }

            // Runs on every tap. It marks the bar selected through setTitleSelected, redraws the
            // text and sends the page SUCCESS with the bar's isTitleSelected value; a
            // JSONException is only logged.
            private void onTitleSelected(TitleBar titleBar, View v) {
                titleBar.setTitleSelected();
                titleBar.refreshTitleText();
                JSONObject returnObj = new JSONObject();
                try {
                    returnObj.put("selected", titleBar.isTitleSelected());
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", returnObj, false);
                } catch (JSONException e) {
                    YZJLog.errorDefault("MtpSetWebViewNaviTitleOperation：JSONException");
                }
            }

        });
    }
}
