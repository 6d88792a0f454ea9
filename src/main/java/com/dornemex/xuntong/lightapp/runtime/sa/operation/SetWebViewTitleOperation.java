/*
 * Sets the web view's title from the page's "title" parameter on the main thread and answers
 * through ADH5Result. The IWebViewTitleBar comes from getImplFromArgs. Without one, dispose throws
 * before the response is marked finished.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONException;

public class SetWebViewTitleOperation extends BaseJsMiddleOperation implements IOperationPriority {


    public SetWebViewTitleOperation(Activity act, Object... args) {
        super(act, args);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
        if (titleBar == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }
        // Marked finished here, while the result is sent later from the Runnable.
        mResp.setFinished(true);
        // Success is sent after the title is applied. A missing "title" sends an error result
        // instead.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null params send the error result and leave the title unchanged.
                    if (req.getParams() == null) {
                        ADH5Result.sendErrorResultToH5(mResp);
                        return;
                    }
                    // Unlike optString, getString throws when the key is absent. A value that is
                    // present is set as given, empty text included.
                    String title = req.getParams().getString("title");
                    titleBar.setTitle(title);
                    SensorsTrackUtil.trackTitleBarShow(true, null);
                    ADH5Result.sendSuccessResultToH5(mResp);
                } catch (JSONException e) {
                    ADH5Result.sendErrorResultToH5(mResp);// 走错误回调
                }
            }
        });


    }
}
