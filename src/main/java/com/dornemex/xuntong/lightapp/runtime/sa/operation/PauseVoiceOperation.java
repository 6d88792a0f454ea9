/*
 * Pauses playback of a local voice file named by localId in the params. It checks in order that
 * params exist, that localId is non-empty and that the file exists, and fails on the first check
 * that does not hold. Otherwise it asks the PlayVoiceService held by the instance to pause and
 * reports success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.io.File;

import org.json.JSONObject;

/**
 * @停止语音播放
 */
public class PauseVoiceOperation extends BaseJsMiddleOperation {
    protected PauseVoiceOperation() {
        super(null, null);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse res) throws Exception {
        super.dispose(req, res);
        mResp.setFinished(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            // Missing params or localId give errorCode -1, while a missing file gives 1.
            res.setErrorCode(-1);
            res.sendResult();
            return;
        }
        // The null fallback makes an absent key read as null, which isEmpty treats as empty.
        String localId = jsonObject.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            res.setSuccess(false);
            res.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            res.setErrorCode(-1);
            res.sendResult();
            return;
        }

        // localId is used as a file-system path, so a path deleted after recording fails here with
        // errorCode 1 and the local_file_not_exist message.
        if (!new File(localId).exists()) {
            res.setSuccess(false);
            res.setErrorCode(1);
            res.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.local_file_not_exist));
            res.sendResult();
            return;
        }
        voiceService.pause(localId);
        res.setSuccess(true);
        res.sendResult();
    }

    /**
     * Obtained when the instance is created, before dispose runs.
     */
    private PlayVoiceService voiceService = BizServiceFactory.getPlayVoiceService();
}
