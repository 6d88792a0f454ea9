/*
 * Stops an in-progress recording for a JS request and replies through callbacks from the shared
 * record service. dispose registers this operation as a client before asking the service to stop
 * on the main thread, so the finish or error callback can reach it. Each callback unregisters it
 * afterwards. Results flagged as cloud-disk are not sent from here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.service.RecordService;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StopRecordOperation extends BaseJsMiddleOperation implements IRecordService.ICallback {
    /**
     * Taken from the factory when the operation is built and cast to the concrete service type.
     */
    private RecordService recordService = (RecordService) BizServiceFactory.getRecordService();
    JSONObject resultJson;

    @Override
    public void onRecordFinish(String localId, long len, String format, long fileSize, boolean isCloudDisk, int status) {
        resultJson = new JSONObject();
        try {
            resultJson.put("localId", localId);
            resultJson.put("len", len);
            resultJson.put("format", format);
            resultJson.put("size", fileSize);
        } catch (JSONException e) {
        }
        // Only non-cloud-disk recordings reply here, with localId, len, format and size in the
        // data.
        if (!isCloudDisk) {
            List<String> idList = new ArrayList<>();
            idList.add(localId);
            mResp.setSuccess(true);
            mResp.setData(resultJson);
            mResp.sendResult();
        }
        recordService.removeClient(this);
    }

    @Override
    public void onRecordError(IRecordService.ErrorType errorType, String errorMessage, boolean isCloudDisk) {
        mResp.setSuccess(false);
        mResp.setErrorMessage(errorMessage);
        // Error codes: permission 100, recording 200, other 101; any other enum value leaves the
        // code unset.
        switch (errorType) {
            case PERMISSION_ERROR:
                mResp.setErrorCode(100);
                break;
            case RECORD_ERROR:
                mResp.setErrorCode(200);
                break;
            case OTHER_ERROR:
                mResp.setErrorCode(101);
                break;
        }
        if (!isCloudDisk)
            mResp.sendResult();

        recordService.removeClient(this);
    }

    protected StopRecordOperation() {
        super(null, null);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse response) throws Exception {
        super.dispose(req, response);
        response.setFinished(true);
        // Captured before posting to the main thread and passed to stop.
        final long startTime = System.currentTimeMillis();
        recordService.addClient(this);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                recordService.stop(false, startTime);
            }
        });
    }
}
