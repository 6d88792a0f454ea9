/*
 * Tells the page whether workbench apps are shown on two lines, sending {"isDoubleLine":
 * !isAppSingleLine()} from the portal config.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.portal.PortalConfigHelper;

import org.json.JSONObject;

/**
 * 获取工作台app展示为1行还是2行
 */
public class GetWorkBenchAppLineOperation extends BaseJsMiddleOperation {

    public GetWorkBenchAppLineOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        // Only the presence of params is checked; their content is not read, and null params get
        // the generic bridge error.
        if (req.getParams() == null) {
            resp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        JSONObject obj = new JSONObject();
        //无论是原来的双端适配还是现在的单端应用适配，变量都采用原来的 isDoubleLine
        obj.put("isDoubleLine", !PortalConfigHelper.INSTANCE.isAppSingleLine());
        resp.sendSuccess(obj);
    }
}
