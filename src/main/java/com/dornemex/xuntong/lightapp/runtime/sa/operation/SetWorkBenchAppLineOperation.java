/*
 * Lets a page switch the workbench app layout between one and two lines per app. It stores a
 * single-line flag in PortalConfigHelper, posts a WorkBenchTwoLineEvent on the bus so listeners
 * can redraw, then sends success. Missing params send the js_bridge_2 error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.galvonex.portal.PortalConfigHelper;

import org.json.JSONObject;

/**
 * h5设置云工作台app样式
 */
public class SetWorkBenchAppLineOperation extends BaseJsMiddleOperation {
    public SetWorkBenchAppLineOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        JSONObject params = request.getParams();
        if(params == null){
            response.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        boolean isDoubleLine = params.optBoolean("isDoubleLine",false);
        // The stored flag is the inverse of isDoubleLine. An absent key defaults to false, so the
        // layout becomes single line.
        PortalConfigHelper.INSTANCE.setAppSingleLine(!isDoubleLine);
        // The event carries a line count: 2 for double line, 1 otherwise.
        BusProvider.getBus().post(new WorkBenchTwoLineEvent(isDoubleLine ? 2 : 1));
        response.sendSuccess(null);
    }
}
