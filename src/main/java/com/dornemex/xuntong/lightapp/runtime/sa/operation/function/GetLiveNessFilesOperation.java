/*
 * Forwards a JS bridge request to a liveness-detection service obtained through the router,
 * passing the file path and decryption key from the request params. The outcome comes back through
 * a listener: success replies with error code 0 and no data, failure with code -1 and the
 * detector's message. If the service is not available the call fails at once with a not-supported
 * message naming this class.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;
import com.alnedex.im.router.livedetect.model.DetectModel;
import com.alnedex.im.router.livedetect.services.ILiveDetectService;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * xuntong
 * Classname:  GetLiveNessFilesOperation
 *
 * @Description: (获取活体检测文件)
 */
public class GetLiveNessFilesOperation extends BaseJsMiddleOperation
{
    /**
     * Tag for every log line written by this operation.
     */
    private static final String LOG_TAG = "GetLiveNessFilesOperation";

    public GetLiveNessFilesOperation(Activity activity, Object... params)
    {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        response.setFinished(true);

        JSONObject param = request.getParams();
        // A missing params object fails before any service lookup, with error code -1.
        if (param == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(-1);
            response.sendResult();
            return;
        }

        // Absent keys become empty strings through optString and are still handed to the detector
        // unchanged.
        String filePath = param.optString("filePath");
        String decryptionKey = param.optString("decryptionKey");
        final ILiveDetectService liveDetectService = RouterManager.LiveDetect.getLiveDetectService();
        // A null service ends the call with the formatted not-supported text and a logged warning;
        // no detection is started and no listener is registered.
        if (liveDetectService == null) {
            mResp.fail(AndroidUtils.getFormattedString(com.ocrm.im.R.string.not_support_use, GetLiveNessFilesOperation.class.getSimpleName()));
            YZJLog.warn(LOG_TAG, "liveDetectService is null,not support");
            return;
        }
        liveDetectService.startDetect(mActivity, filePath, decryptionKey, new IDetectResultListener() {

            @Override
            public void onSuccess(DetectModel result) {
                YZJLog.debug(LOG_TAG,"onDetectSuccess:");
                response.setSuccess(true);
                response.setErrorCode(0);
                response.sendResult();
            }

            // A cancelled comparison also ends here; the SDK's message says which it was.
            @Override
            public void onFail(DetectModel result) {
                YZJLog.debug(LOG_TAG,"onDetectFailed:");
                response.setSuccess(false);
                // A null result still produces a failure reply, with an empty message.
                response.setErrorMessage(result != null ? result.getErrorMessage() : "");
                response.setErrorCode(-1);
                response.sendResult();
            }
        });
    }
}
