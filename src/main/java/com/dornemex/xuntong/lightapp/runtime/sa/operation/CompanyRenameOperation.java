/*
 * Lets a page rename the current company by opening SetNavorgNameActivity for result and sending
 * the new name back. dispose registers the operation for activity results before starting the
 * screen, and onActivityResult answers the page once the rename screen returns, then unregisters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;

import org.json.JSONException;
import org.json.JSONObject;

// 轻应用中，修改当前企业名称
public class CompanyRenameOperation extends BaseJsMiddleOperation implements IJsActResult {

    public CompanyRenameOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Registration must come before the activity starts so its result reaches onActivityResult.
     * The request code REQ_COMPANY_RENAME is what onActivityResult later filters on.
     */
    private void startRenameActivity() {
        getResultModel().register(this);
        mResp.setFinished(true);
        Intent intent = new Intent();
        intent.setClass(mActivity, SetNavorgNameActivity.class);
        // Tells the rename screen it was opened from a light app.
        intent.putExtra("intent_is_from_light_app", true);
        mActivity.startActivityForResult(intent, RequestCodeConstants.REQ_COMPANY_RENAME);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        startRenameActivity();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes are ignored, and the registration is kept.
        if(requestCode != RequestCodeConstants.REQ_COMPANY_RENAME){
            return false;
        }

        if ((data != null) && (resultCode == Activity.RESULT_OK)) {
            // A missing error-code extra reads as -1, which takes the failure branch.
            int errorcode = data.getIntExtra("result_change_name_errorcode", -1);
            String newnam = data.getStringExtra("result_change_name_newname");
            // The code treats 14300 as success and replies with {"name": newName}. A blank new
            // name sends no reply from this branch.
            if (14300 == errorcode) { // 修改企业名称成功
                if (!StringUtils.isBlank(newnam)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        mResp.setSuccess(true);
                        jsonObj.put("name", newnam);
                        mResp.setData(jsonObj);
                        mResp.sendResult();
                    } catch (JSONException exception) {

                    }
                }
            } else { // 失败
                // Any other code is passed to the page unchanged as the error code.
                mResp.setErrorCode(errorcode);
                mResp.setSuccess(false);
                mResp.sendResult();
            }
        } else {
            // A cancelled screen or a result without data fails with the js_bridge_1 message.
            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_1));
        }
        // The reply above registers this operation again; the page's call is answered.
        getResultModel().unregister(this);

        return false;
    }
}
