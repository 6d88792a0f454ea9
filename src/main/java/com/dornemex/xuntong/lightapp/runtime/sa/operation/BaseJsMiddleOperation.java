/*
 * Base for JS bridge operations that also reports failed bridge results to analytics. Each
 * constructor stores the new instance as JavaCallJs's testHook, replacing the previous one.
 * onEvent parses the result JSON and decides whether it is a failure. For failures, it tracks the
 * event name, the error text, the request params and the numeric code. dispose is an empty default
 * for subclasses.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.test.ITest;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public abstract class BaseJsMiddleOperation extends BaseJsOperation implements ITest {

    protected String callbackId = "";
    protected String callbackName = "";

    public BaseJsMiddleOperation(Activity activity, Object... args) {
        super(activity, args);

        // Each new operation overwrites the hook, so only the most recently built instance is held
        // there.
        JavaCallJs.getInstance().testHook = this;
    }

    @Override
    public void onEvent(String eventname, String name, String param) {
        try {
            JSONObject joParam = new JSONObject(param);
            String errCode = "";
            boolean isTrack = true;
            int resInt = 0;
            // For events named with the "mtp" prefix, code 100200 counts as success and is not
            // tracked. Any other code is tracked with the message, including a missing one, which
            // optInt reads as 0.
            if(!TextUtils.isEmpty(eventname)&&eventname.startsWith("mtp")){
                resInt = joParam.optInt("code");
                if(resInt != 100200){
                    errCode = joParam.optString("message");
                }else{
                    isTrack = false;
                }
            }else{
                // For other events, only a success value of "false" is tracked. A missing value or
                // "true" is skipped. For example, {"success":"false","error":"x"} is tracked with
                // errCode "x" and resInt 0.
                String isFail = joParam.optString("success");
                if (TextUtils.isEmpty(isFail) || !"false".equals(isFail)){
                    isTrack = false;
                }else{
                    errCode = joParam.optString("error");
                }
            }

            String reqParams = "";
            if(mReq.getParams() != null){
                reqParams = mReq.getParams().toString();
            }
            if(isTrack){
                SensorsTrackUtil.emptyTrack(eventname, errCode, reqParams, resInt);
            }
        } catch (Exception e) {
            // Any failure during parsing or tracking, such as invalid JSON in param, is only
            // logged with the event name.
            YZJLog.debugDefault("BaseJsMiddleOperation#result#function:" + eventname);
        }
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {}
}
