/*
 * Passes a print job from the light app to the print service found through RouterManager.FuncPrint
 * and relays its result. Missing params produce a failure with the generic bridge message, and a
 * missing service produces an error naming this class. Otherwise seven fields are read from
 * params, and printDocument's listener later sends the service's JSON result as success or its
 * message as an error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.print.callback.MSPrintResultListener;
import com.alnedex.im.router.print.services.IMSPrintService;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * Description：打印服务
 */

public class MSPrintOperation extends BaseJsOperation {
    public MSPrintOperation(Activity activity, Object ... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse resp) throws Exception {
        resp.setFinished(true);
        JSONObject params = request.getParams();
        if (params == null){
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.sendResult();
            return;
        }
        //从路由中获取打印服务
        IMSPrintService printService = RouterManager.FuncPrint.getPrintService();
        // With no service, the not_support_use text is formatted with the simple class name,
        // "MSPrintOperation".
        if (printService == null) {
            mResp.sendError(AndroidUtils.getFormattedString(com.ocrm.im.R.string.not_support_use, MSPrintOperation.class.getSimpleName()));
            return;
        }

        // Missing keys fall back to the opt* defaults: printCode and waitNum become 0 and the
        // strings become empty.
        int printCode = params.optInt("printCode",0);
        String takeANumber = params.optString("takeANumber");          // 取单号码
        String callType = params.optString("callType");
        String siteName = params.optString("siteName");
        int waitNum = params.optInt("waitNum");
        String endTip = params.optString("endTip");
        String lines = params.optString("lines");

        // Arguments go in the order printDocument declares. On this path the reply is sent only
        // from the listener, so dispose itself sends nothing here.
        printService.printDocument(mActivity,  printCode,  takeANumber,  callType,  siteName,  waitNum,  endTip,  lines, new MSPrintResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                mResp.sendSuccess(result);
                // Both outcomes are logged at error level under the msPrint tag.
                YZJLog.error("msPrint","result = "+result.toString());
            }

            @Override
            public void onFailure(String msg) {
                mResp.sendError(msg);
                YZJLog.error("msPrint","msg = "+msg);
            }

        });

    }
}
