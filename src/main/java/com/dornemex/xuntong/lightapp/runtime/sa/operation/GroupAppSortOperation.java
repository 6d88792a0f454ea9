/*
 * Opens the chat-app sort screen for a group and reports whether sorting was confirmed. dispose
 * passes groupId, groupType and groupRange to ChatAppSortActivity and registers this object with
 * the result model. onActivityResult reacts only to REQUEST_GROUP_APP_SORT, replies through
 * handleSortResult, then unregisters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.ui.activity.ChatAppSortActivity;

import org.json.JSONObject;

/**
 * 会话应用排序
 */

public class GroupAppSortOperation extends BaseJsMiddleOperation implements IJsActResult {

    public GroupAppSortOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject param = req.getParams();

        // Missing params only set a failure on resp. No activity is launched and no listener is
        // registered.
        if (param == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // From here on, the reply is sent only from handleSortResult after the sort screen
        // returns, which reaches this operation through the page's result model.
        getResultModel().register(this);
        resp.setFinished(true);
        // Absent keys become empty strings and are still passed to the sort screen.
        String groupId = param.optString("groupId");
        String groupType = param.optString("groupType");
        String groupRange = param.optString("groupRange");
        Intent intent = new Intent(mActivity, ChatAppSortActivity.class);
        intent.putExtra(ChatAppSortActivity.SORT_GROUPID,groupId);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_RANGE,groupRange);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_TYPE,groupType);
        // This request code is the only one onActivityResult acts on.
        mActivity.startActivityForResult(intent, RequestCodeConstants.REQUEST_GROUP_APP_SORT);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == RequestCodeConstants.REQUEST_GROUP_APP_SORT) {
            handleSortResult(resultCode, intent);
            // Unregistering after the reply means later results with the same code no longer reach
            // this operation.
            getResultModel().unregister(this);
        }

        return false;
    }

    /**
     * The returned intent is not read. RESULT_OK replies success with an empty JSON object, and
     * any other code, including cancel, replies failure with code 1.
     */
    private void handleSortResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject resultData = new JSONObject();
            mResp.setData(resultData);
            mResp.setSuccess(true);
            mResp.sendResult();
        } else {
            mResp.setSuccess(false);
            mResp.setErrorCode(1);
            mResp.sendResult();
        }

    }


}
