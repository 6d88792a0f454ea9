/*
 * Receives a bridge call about the generation status of an assistant message. handle posts
 * checkStatus to the UI thread and sends a success callback straight away, so the JS side is
 * acknowledged whatever the args hold. checkStatus logs the args and returns early when they are
 * null or have no "status" key.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public class AssistantMessageGenerateStatusOperation extends BaseOperation{
    
    private String logTag = AssistantMessageGenerateStatusOperation.class.getSimpleName();
    
    protected void checkStatus() {
        JSONObject dataObject = model.getArgs();
        YZJLog.debug(logTag, "dataObject:" + dataObject);
        if (dataObject == null) {
            return;
        }
        
        try {
            if (!dataObject.has("status")) {
                return;
            }
            dataObject.optString("status");
        } catch (Exception e) {
            YZJLog.debug(logTag, "assistantMessageGenerateStatus error:" + e.getMessage());
        }
    }
    
    @Override
    public void handle() {
        // The callback is sent without waiting for checkStatus, so the caller always sees success.
        activity.runOnUiThread(this::checkStatus);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
    }
}
