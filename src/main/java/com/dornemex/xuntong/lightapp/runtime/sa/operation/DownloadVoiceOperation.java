/*
 * Downloads a voice file by server id through the shared light-app download service and returns
 * the downloaded file's path as the local id. dispose validates the parameters, registers this
 * object as a download client and starts the download. The service later calls onDownloadSuccess
 * or onDownloadFailed; each sends the result through mResp and then unregisters this client.
 * Unlike the image download, the file is not copied.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.filemanager.api.core.FileDownType;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVoiceOperation extends BaseJsAppIdOperation implements LightAppUploadAndDownloadService.IDownloadCallback {


    /**
     * Set in dispose and read by both callbacks to unregister this client.
     */
    private LightAppUploadAndDownloadService downloadService;

    public DownloadVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The response is marked finished up front; the result is sent later from a callback, or
        // at once on invalid input.
        mResp.setFinished(true);
        JSONObject objArgs = request.getParams();
        if (objArgs == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        // A missing key gives the null default, so a missing id and an empty id both fail the
        // check below with error code 1.
        String serverId = objArgs.optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        downloadService = BizServiceFactory.getLightAppUploadAndDownloadService();
        // The client is registered before the download starts so that the service's callbacks can
        // reach this operation.
        downloadService.addClient(DownloadVoiceOperation.this);
        downloadService.downloadFile(serverId, FileDownType.audio, getAppId());
    }

    /**
     * Progress is ignored; the page sees only the final outcome.
     */
    @Override
    public void onDownloadProgress(String serverId, int progress) {

    }

    @Override
    public void onDownloadFailed(String error) {
        mResp.setSuccess(false);
        mResp.setErrorMessage(error);
        mResp.sendResult();
        downloadService.removeClient(this);
    }

    @Override
    public void onDownloadSuccess(String serverId, String filePath) {
        mResp.setSuccess(true);
        JSONObject result = new JSONObject();
        try {
            // The local id is the file path the service reports, unchanged.
            result.put("localId", filePath);
        } catch (JSONException e) {
        }
        mResp.setData(result);
        mResp.sendResult();
        // The client is unregistered only after the result has been sent.
        downloadService.removeClient(this);
    }
}
