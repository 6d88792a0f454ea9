/*
 * Shows or hides the web view's title bar as the page asks and records the new state with
 * SensorsTrackUtil; disposeWithView receives the IWebViewTitleBar named by getViewClass.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;

public class SetWebViewTitleBarOperation extends BaseJsViewOperation<IWebViewTitleBar> implements IOperationPriority {

    public SetWebViewTitleBarOperation(Activity act, Object... args) {
        super(act, args);
    }

    @Override
    protected Class<IWebViewTitleBar> getViewClass() {
        return IWebViewTitleBar.class;
    }

    @Override
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, IWebViewTitleBar titleBar) {
        // Null params, or an isShow that is missing or false, hide the bar with GONE, which also
        // frees its layout space.
        boolean isShow = req.getParams() != null && req.getParams().optBoolean("isShow");
        titleBar.getTitleBar().setVisibility(isShow ? View.VISIBLE : View.GONE);
        SensorsTrackUtil.trackTitleBarShow(isShow, null);
    }
}
