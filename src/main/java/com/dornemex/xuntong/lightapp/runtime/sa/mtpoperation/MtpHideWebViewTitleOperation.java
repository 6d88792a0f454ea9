/*
 * Hides the web page's title bar at the page's request, through a handler that supplies the title
 * view. Only a TitleBar instance can be hidden; a missing handler or any other view type answers
 * NOT_SUPPORTED. On success the hide is posted to the UI thread, the hidden state is reported to
 * tracking, and the caller gets SUCCESS without waiting for the hide to run.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public class MtpHideWebViewTitleOperation extends BaseOperation implements IOperationPriority {
    @Override
    public void handle() {
        // Null means no registered handler implements IWebViewTitleBar.
        IWebViewTitleBar handler = findHandlerOfType(IWebViewTitleBar.class);
        if (null == handler) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(
                    R.string.not_support_use_by_i_webview_titlebar), "", new JSONObject(), true);
            return;
        }
        final View titleView = handler.getTitleBar();
        if (titleView instanceof TitleBar) {
            // View changes must happen on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TitleBar) titleView).hideTopTitle();
                }
            });
            // false records the title bar as not shown.
            SensorsTrackUtil.trackTitleBarShow(false, webJSCallHandler.getWebContext().getViewModel());
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(
                    R.string.not_support_use_by_i_webview_titlebar), "", new JSONObject(), true);
        }
    }
}
