/*
 * Closes the title bar's pop-up window and hides its pop-up button when a JavaScript request asks
 * for it. The title bar comes from the operation's constructor arguments; without one the request
 * throws. The UI work is posted to the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;

public class ClosePopOperation extends BaseJsMiddleOperation implements IOperationPriority {

    public ClosePopOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // Only hosts that pass an IWebViewTitleBar implementation can serve this call.
        final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
        if (titleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The pop-up is dismissed only if it exists and is showing; the button below is
                // hidden whenever a title bar exists, even with no pop-up.
                if (titleBar.getTitleBar() != null && titleBar.getTitleBar().getPopUpWindow() != null && titleBar.getTitleBar().getPopUpWindow().isShowing()) {
                    titleBar.getTitleBar().getPopUpWindow().dismiss();
                }
                if (titleBar.getTitleBar() != null) {
                    titleBar.getTitleBar().setPopUpBtnStatus(View.GONE);
                }

            }
        });
    }
}
