/*
 * Forwards a page's share request to H5OperationUtils.shareToChat, passing the whole params object
 * as a JSON string; null params get a js_bridge_2 error result instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils;

import org.json.JSONObject;

public class ShareH5ToChatOperation extends BaseJsMiddleOperation {

    public ShareH5ToChatOperation(Activity act, Object... args) {
        super(act, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject args = req.getParams();
        resp.setFinished(true);
        if (args == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.sendResult();
            return;
        }
        // The object is serialized whole rather than read key by key, so every params key reaches
        // shareToChat.
        H5OperationUtils.shareToChat(mActivity, resp, args.toString(), "");
    }

}
