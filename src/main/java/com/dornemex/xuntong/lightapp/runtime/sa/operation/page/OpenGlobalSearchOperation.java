/*
 * Opens the search screen from a JS call. dispose rejects a call whose params are null with error
 * 100401. Otherwise it posts a task to the main thread that starts FlutterSearchMainActivity and
 * then reports success. The entry type passed to the activity comes from getSearchEntryType, which
 * reads the entry id of an IActivityOperation found among the constructor arguments.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.page;

import android.app.Activity;
import android.util.Log;

import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.ocrm.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class OpenGlobalSearchOperation extends BaseJsMiddleOperation {

    /**
     * Entry id "11604" gives "calendar" and "101091520" gives "workSpace". Any other id, or no
     * IActivityOperation in the arguments, leaves "unKnow".
     */
    private String getSearchEntryType() {
        IActivityOperation layerInterface = getImplFromArgs(IActivityOperation.class);
        String resultType = "unKnow";
        if (null != layerInterface) {
            String layerId = layerInterface.getEntryId();
            if ("11604".equals(layerId)) {//日历
                resultType = "calendar";
            } else if ("101091520".equals(layerId)) {//工作台
                resultType = "workSpace";
            }
        }

        // In the fallback case a new exception is built only to log its stack trace at debug
        // level, showing the call path that produced "unKnow". Nothing is thrown.
        if ("unKnow".equals(resultType)) {
            YZJLog.debug("openGlobalSearch", "getSearchEntryType: "
                    + Log.getStackTraceString(new IllegalArgumentException("getSearchEntryType Value Exception")));
        }
        return resultType;
    }

    public OpenGlobalSearchOperation(Activity context, Object... param) {
        super(context, param);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        response.setFinished(true);
        JSONObject content = request.getParams();
        // A null params object ends the call here with the common parameter-error text, and the
        // runnable below is never posted.
        if (content == null) {
            ADH5Result.sendErrorResult(response, 100401, AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error));
            return;
        }
        final String showTabType = content.optString("showTabType");
        // The activity start and the success reply both run on the main thread. Success is sent
        // right after the start call returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FlutterSearchMainActivity.Companion.start(mActivity, getSearchEntryType());
                ADH5Result.sendSuccessResultNew(response);
            }
        });
    }
}
