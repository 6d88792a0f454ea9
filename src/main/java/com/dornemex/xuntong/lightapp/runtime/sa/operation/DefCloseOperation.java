/*
 * Handles a JS request to set the page's default close behaviour. A missing params object fails
 * the call; otherwise the "intercept" flag, false by default, and the response go to the
 * IDefBackOrClose implementation found among the constructor arguments, which decides the rest.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IDefBackOrClose;

import org.json.JSONObject;

/**
 * 设置默认关闭行为，可通过 intercept 参数拦截默认行为
 */
public class DefCloseOperation extends BaseJsMiddleOperation {

    public DefCloseOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response)
            throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        JSONObject param = request.getParams();
        // 缺少参数
        if (param == null) {
            response.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        boolean intercept = param.optBoolean("intercept", false);
        // When no implementation was passed in, the call ends with only the finished mark and no
        // success or failure is sent.
        IDefBackOrClose impl = getImplFromArgs(IDefBackOrClose.class);
        if (impl != null) {
            impl.defClose(intercept,response);
        }

    }
}
