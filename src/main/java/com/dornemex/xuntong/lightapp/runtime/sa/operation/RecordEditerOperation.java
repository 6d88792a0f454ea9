/*
 * Opens an audio recording dialog for a web page and answers with the recorded file's details.
 * dispose reads a duration in minutes. On the main thread it then shows the dialog if audio
 * recording permission is held, or requests that permission and answers with error code 100. The
 * dialog saves into the app's audio folder and reports back through onRecordFinished or
 * onRecordError.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.recordediter.IRecordEditerListener;
import com.melvenix.android.recordediter.RecordEditerDialog;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.utils.YZJFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordEditerOperation extends BaseJsAppIdOperation implements IRecordEditerListener {
    public RecordEditerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Maximum recording length in minutes. dispose sets it, defaulting to 1, and showRecordDialog
     * reads it.
     */
    private int durationMinutes;

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject json = req.getParams();
        // A null params object sets failure fields without sending them and leaves the response
        // unfinished.
        if (json==null){
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // duration must be an integer string. For example, "3" gives 3 minutes, an empty or
        // missing value gives 1, and a non-numeric value makes parseInt throw out of dispose.
        String duration = json.optString("duration");
        if(!TextUtils.isEmpty(duration)){
            durationMinutes = Integer.parseInt(duration);
        }else{
            durationMinutes = 1;
        }
        resp.setFinished(true);
        runOnMainThread(new Runnable(){

            @Override
            public void run() {
                if (PermissionUtil.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
                    showRecordDialog();
                }
                else {
                    // The permission is only requested here. The page is answered with failure at
                    // once, so it has to call again after the permission is granted.
                    PermissionUtil.requestPermissions2(mActivity, 1, Manifest.permission.RECORD_AUDIO);
                    mResp.setSuccess(false);
                    mResp.setErrorCode(100);
                    mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.no_permission));
                    mResp.sendResult();
                }
            }
        });
    }

    private void showRecordDialog() {
        String webViewAudioPath = YZJFileUtils.getDocAudioWebViewPath(getAppId());
        RecordEditerDialog recordDialog = new RecordEditerDialog(mActivity);
        recordDialog.setSaveDir(webViewAudioPath);
        recordDialog.setRecordEditerListener(this);
        // Converts minutes to seconds: a duration of 3 allows 180 seconds.
        recordDialog.showWithMaxSeconds(durationMinutes*60);
    }

    /**
     * Forwards the dialog's values unchanged under localId, len, format and size.
     */
    @Override
    public void onRecordFinished(String localId, long len, String format, long size) {
        JSONObject data = new JSONObject();
        try {
            data.put("localId", localId);
            data.put("len", len);
            data.put("format", format);
            data.put("size", size);
        } catch (JSONException ignored) {}
        mResp.sendSuccess(data);
    }

    @Override
    public void onRecordError(String errorMessage) {
        mResp.sendError(errorMessage);
    }
}
