/*
 * Turns off wide-viewport page fitting in the page's web view when a script asks for it. The
 * change is delegated to an IWebViewWideViewPort implementation taken from the constructor args.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewWideViewPort;
import com.ocrm.im.R;

/**
 * Description:禁止自适应站点页面大小操作 <br>
 */

public class DisableUseWideViewPortOperation extends BaseJsMiddleOperation {

    public DisableUseWideViewPortOperation (Activity activity,Object...args)
    {
        super(activity,args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        final IWebViewWideViewPort impl = getImplFromArgs(IWebViewWideViewPort.class);
        if(impl == null) {
            // With no implementation the request fails by throwing, so nothing is posted to the
            // main thread.
            throw new IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }
        // Web view settings must be changed on the UI thread, so the call is posted there instead
        // of running on the calling thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                impl.disableUseWideViewPort();
            }
        });
    }
}
