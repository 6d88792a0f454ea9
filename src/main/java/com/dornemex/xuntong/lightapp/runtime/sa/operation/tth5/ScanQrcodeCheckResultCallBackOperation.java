/*
 * Relays a scan check result from the page to native code. dispose takes the request params as
 * they are and posts them, as a JSON string, in a ScanCheckResultStatusEvent on the default
 * EventBus.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.scan.event.ScanCheckResultStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ScanQrcodeCheckResultCallBackOperation extends BaseJsMiddleOperation implements IJsActResult {
    public ScanQrcodeCheckResultCallBackOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        // The params object is used without a null check, so the request must carry params or
        // toString throws here.
        JSONObject obj = req.getParams();
        EventBus.getDefault().post(new ScanCheckResultStatusEvent(obj.toString()));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns false for every activity result, so this handler never claims one.
        return false;
    }
}
