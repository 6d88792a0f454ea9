/*
 * Answers a script request with the web view's top padding, which is read from the supplied
 * interface and sent to success as {"paddingTop": n}. The request data is not used, and when no
 * padding source is given no answer is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewPaddingTop;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回 WebView 的顶部内边距
 */
public class WebViewPaddingTopOperation extends BaseViewOperation<IProguard, IWebViewPaddingTop> {

    @Override
    protected void execute(IProguard data, final IWebViewPaddingTop paddingTop) {
        if (paddingTop != null) {
            int top = paddingTop.getPaddingTop();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("paddingTop", top);
            } catch (JSONException exception) {
            }
            success(jsonObject);
        }
    }
}
