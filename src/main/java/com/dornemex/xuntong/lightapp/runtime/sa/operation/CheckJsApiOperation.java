/*
 * Tells a page which JS bridge APIs are available by checking each name in its "jsApiList" against
 * the old and new H5 bridge registries.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckJsApiOperation extends BaseJsOperation {

    public CheckJsApiOperation(Activity activity, Object... data) {
        super(activity, data);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setFinished(true);
        // Missing params or a missing "jsApiList" key give an error with a null message.
        if (req.getParams() == null || !req.getParams().has("jsApiList")) {
            resp.sendError(null);
            return;
        }
        // getJSONArray throws JSONException when the value is not an array, and the exception
        // leaves dispose uncaught.
        JSONArray jsApiListArray = req.getParams().getJSONArray("jsApiList");
        JSONObject result = new JSONObject();
        Map oldH5BridgeMap = JsBridgeManager.getInstance(MelvenixApplication.getContext()).getOldH5BridgeMap();
        Map newH5BridgeMap = JsBridgeManager.getInstance(MelvenixApplication.getContext()).getNewH5BridgeMap();
        for (int i = 0; i < jsApiListArray.length(); i++) {
            String jsApiName = jsApiListArray.getString(i);
            // A name counts as supported if either registry contains it. For example, ["a","b"]
            // with only "a" registered gives {"a":true,"b":false}, and a repeated name just writes
            // the same key again.
            result.put(jsApiName, newH5BridgeMap.containsKey(jsApiName) || oldH5BridgeMap.containsKey(jsApiName));
        }
        resp.sendSuccess(result);
    }
}
