/*
 * Answers a bridge call about the top menu of the user input area. handle posts handleTopMenu to
 * the UI thread, where it only logs the args, and sends a success callback straight away, so the
 * JS caller always receives success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public class AssistantUserInputAreaTopMenuOperation extends BaseOperation {
    
    private String logTag = AssistantUserInputAreaTopMenuOperation.class.getSimpleName();
    
    protected void handleTopMenu() {
        JSONObject object = model.getArgs();
        YZJLog.debug(logTag, "dataObject:" + object);
    }
    
    @Override
    public void handle() {
        activity.runOnUiThread(this::handleTopMenu);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
    }
}
