/*
 * Opens the dialer with the phone number from the page. The dial and the success response run
 * together on the UI thread. A null params object and a blank phone each fail with their own
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * @发起拨打电话
 */
public class PhoneCallOperation extends BaseJsMiddleOperation {
    public PhoneCallOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse res) throws Exception {
        super.dispose(req, res);
        mResp.setFinished(true);
        JSONObject jsonObject = req.getParams();

        if (jsonObject == null) {
            // fail is followed by sendResult, as on the blank-phone branch.
            mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            mResp.sendResult();
            return;
        }

        final String phone = jsonObject.optString("phone");

        // isBlank sends a phone made only of spaces to the failure branch too.
        if (!StringUtils.isBlank(phone)) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    IntentUtils.dial(mActivity, phone);
                    // Success is sent only after dial returns, within the same UI-thread run.
                    mResp.sendSuccess(null);
                }

            });
        } else {
            mResp.fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.phone_is_empty));
            mResp.sendResult();
        }
    }
}
