/*
 * Hides the title bar of the hosting web view when a bridge call asks for it. It needs an
 * IWebViewTitleBar among the constructor args and throws otherwise. The view change runs on the
 * main thread and is logged through SensorsTrackUtil.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;

/**
 * 隐藏 WebView 的标题栏
 */
public class HideWebViewTitleOperation extends BaseJsMiddleOperation implements IOperationPriority {

    public HideWebViewTitleOperation(Activity activity, Object... obj) {
        super(activity, obj);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
        if (titleBar == null) {
            // This is the runtime package's own IllegalArgumentException, not java.lang's. It
            // carries the localized "not supported" text.
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }

        // View visibility must change on the main thread. The title bar is fetched again inside
        // run and skipped if it is null by then.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar.getTitleBar() != null) {
                    titleBar.getTitleBar().setVisibility(View.GONE);
                    SensorsTrackUtil.trackTitleBarShow(false, null);
                }
            }
        });
    }

}
