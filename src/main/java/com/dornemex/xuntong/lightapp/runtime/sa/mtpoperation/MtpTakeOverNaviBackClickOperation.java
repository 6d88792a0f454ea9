/*
 * Lets the web page take over the navigation back action. For the "defback" bridge the flag comes
 * from "intercept", defaulting to true; otherwise it comes from "isTakeOver", defaulting to false.
 * The flag goes to the IMtpDefBackOrClose handler if there is one, and no success callback is sent
 * here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpDefBackOrClose;
import com.ocrm.im.R;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.ui.WebActivity;

import org.json.JSONObject;

public class MtpTakeOverNaviBackClickOperation extends BaseOperation {
    @Override
    public void handle() {
        IMtpDefBackOrClose iMtpDefBackOrClose = findHandlerOfType(IMtpDefBackOrClose.class);
        JSONObject contentObj = model.getArgs();
        if (null == contentObj) {
            // Missing args get PARAMS_ERROR and nothing else changes.
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, AndroidUtils.getStringRes(R.string.js_bridge_23), "", new JSONObject(), true);
            return;
        }

        boolean isTakeOver = contentObj.optBoolean("isTakeOver", false);
        // defback接口使用 intercept：是否拦截返回事件；true：拦截；false：不拦截
        if ("defback".equals(model.getBridgeName())) {
            isTakeOver = contentObj.optBoolean("intercept", true);
        }

        // oppo-email 页面：接管返回时关闭侧滑手势
        String source = contentObj.optString("source", "");
        // The swipe-back gesture is turned off while the back action is taken over, and turned on
        // again when it is released.
        if ((activity instanceof WebActivity) && "oppo-email".equals(source)) {
            WebActivity webActivity = (WebActivity) activity;
            webActivity.dragLayout1.setEnableGesture(!isTakeOver);
        }

        // Without a handler the flag only affects the gesture above.
        if (null != iMtpDefBackOrClose) {
            iMtpDefBackOrClose.handleCloseVisible(isTakeOver, this);
        }
    }
}
