/*
 * Returns the device identifiers duid and ouid from the router's StdID service to a web page.
 * collectStdIds runs through RxUtils.runAsync and emits exactly one JSON object, which is empty
 * when the service is absent, not supported or throws. respondStdIds then sends that object as a
 * success, or fails with "not support std sdk" when it is empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.stdid.IStdIDService;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

public class GetStdIdsOperation extends BaseJsMiddleOperation {

    public GetStdIdsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        RxUtils.runAsync(GetStdIdsOperation::collectStdIds, jsonRes -> respondStdIds(resp, jsonRes));
    }

    private static void collectStdIds(ObservableEmitter<JSONObject> emitter) throws Exception {
        JSONObject result = new JSONObject();
        try {
            IStdIDService service = RouterManager.StdID.getStdIdService();
            // Both IDs are read before either is put, so an exception from either getter leaves
            // the object empty.
            if (service != null && service.isSupported()) {
                String duid = service.getDUID();
                String ouid = service.getOUID();
                result.put("duid", duid);
                result.put("ouid", ouid);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the emitter below still emits and
            // completes.
            YZJLog.errorDefault(e.getMessage());
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    private static void respondStdIds(final BaseJsResponse resp, JSONObject jsonRes) throws Exception {
        // An empty object is the only signal that the identifiers are unavailable.
        if (jsonRes != null && jsonRes.length() > 0) {
            resp.sendSuccess(jsonRes);
        } else {
            resp.fail("not support std sdk");
        }
    }
}
