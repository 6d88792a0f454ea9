/*
 * Uploads one recorded voice file for a JS request and replies with the server id. dispose
 * validates the localId, fetches the upload service, registers this operation as its client and
 * starts the upload. The service later calls onUploadSuccess or onUploadFailed, and each of them
 * sends the result and unregisters the client. The app id comes from the base class.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceOperation extends BaseJsAppIdOperation implements LightAppUploadAndDownloadService.IUploadCallback {
    private LightAppUploadAndDownloadService uploadService;

    public UploadVoiceOperation(Activity activity, Object... implList) {
        super(activity, implList);
    }

    @Override
    public void onUploadSuccess(String localId, String serverId, String localPath) {
        // The serverId from the service is the only field in the reply data.
        mResp.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            data.put("serverId", serverId);
        } catch (JSONException e) {
        }
        mResp.setData(data);
        mResp.sendResult();
        uploadService.removeClient(this);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse response) throws Exception {
        super.dispose(req, response);
        mResp.setFinished(true);

        JSONObject params = req.getParams();
        // Missing params or a missing localId both reply with error code 1 before the service is
        // touched.
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendResult();
            return;
        }
        String localId = params.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendResult();
            return;
        }
        // Assigned here so the callbacks, which unregister through this field, see the same
        // service this operation registered with.
        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService();
        uploadService.addClient(this);

        List<String> files = new ArrayList<>();
        files.add(localId);
        uploadService.uploadFiles(files, true, getAppId(), "temp");

    }

    @Override
    public void onUploadFailed(String error) {
        mResp.setSuccess(false);
        mResp.setErrorMessage(error);
        mResp.sendResult();
        uploadService.removeClient(this);
    }
}
