/*
 * Sets the web view's title from a JS request. dispose needs an IWebViewTitleBar among the
 * constructor arguments and otherwise throws the package's own IllegalArgumentException with a
 * localized message; it logs the action and then applies the "title" parameter on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Test2Operation extends BaseJsMiddleOperation {
    public Test2Operation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
        if(titleBar == null){
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }
        YZJLog.debug("injectJsHookTT", "inject method="+request.getAction());
        // The title bar is a view, so setTitle is posted to the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject obj = request.getParams();
                    // Null params or a missing "title" (getString throws JSONException, which is
                    // caught) leave the title unchanged.
                    if (obj == null) {
                        return;
                    }
                    String title = obj.getString("title");
                    titleBar.setTitle(title);
                }catch (JSONException e){

                }
            }
        });
    }
}
