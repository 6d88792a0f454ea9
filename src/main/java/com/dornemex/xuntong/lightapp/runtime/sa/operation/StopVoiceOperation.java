/*
 * Stops playback of a local voice file for a JS request, after checking that the request names a
 * file that exists. Each failed check sends error code 1 and returns. On success it replies with
 * playStatus 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.text.TextUtils;

import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StopVoiceOperation extends BaseJsMiddleOperation {
    private PlayVoiceService playVoiceService;

    protected StopVoiceOperation() {
        super(null, null);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse response) throws Exception {
        super.dispose(req, response);
        mResp.setFinished(true);

        JSONObject params = req.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendResult();
            return;
        }
        // The null fallback means a missing key and an empty string both fail the isEmpty check
        // below.
        String localId = params.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.sendResult();
            return;
        }

        // localId is used directly as a file path.
        File file = new File(localId);
        if (!file.exists()) {
            response.setSuccess(false);
            response.setErrorCode(1);
            // Unlike the two checks above, this message comes from the other resource class.
            response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.local_file_not_exist));
            response.sendResult();
            return;
        }

        playVoiceService.stop(localId);


        JSONObject data = new JSONObject();
        try {
            data.put("playStatus", 1);
        } catch (JSONException e) {
        }
        response.setSuccess(true);
        response.setData(data);
        response.sendResult();
    }
}
