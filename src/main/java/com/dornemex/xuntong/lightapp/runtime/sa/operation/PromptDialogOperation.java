/*
 * Shows an input prompt screen with the page's title, subtitle and placeholder, then answers the
 * page with the type and text the screen returns. dispose only starts the screen for result with
 * request code 1000. onActivityResult builds the answer, so no answer is sent until that result is
 * delivered to this operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.InGroupCauseActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONObject;

/**
 * @note 自定义弹框
 */
public class PromptDialogOperation extends BaseJsMiddleOperation implements IJsActResult {
    public PromptDialogOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject json = request.getParams();
        // A null params object answers with failure and a message but no error code.
        response.setFinished(true);
        if (json == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.sendResult();
            return;
        }
        Intent intent = InGroupCauseActivity.getStartIntent(mActivity, json.optString("title"),
            json.optString("subtitle"), json.optString("placeHolder"));
        mActivity.startActivityForResult(intent, 1000);
        // Zero animation resources make the prompt appear without a transition.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String type = data.getStringExtra("type");
            String text = data.getStringExtra("text");
            JSONObject responseData = new JSONObject();
            responseData.put("type", type);
            responseData.put("text", text);
            mResp.setCode(100200);
            mResp.setMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
            mResp.sendSuccessWithFlag(responseData,true);
        } catch (Throwable throwable) {
            mResp.setCode(100400);
            mResp.setMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_failure));
            mResp.sendResult();
        }
        return false;
    }

}
