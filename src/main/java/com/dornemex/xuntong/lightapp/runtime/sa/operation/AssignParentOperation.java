/*
 * Opens EstablishLeaderActivity for a result and answers the JS caller once that request code
 * returns. dispose starts the activity, and onActivityResult sends an empty success object through
 * mResp.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONObject;

public class AssignParentOperation extends BaseJsMiddleOperation implements IJsActResult {

    protected AssignParentOperation() {
        super(null, null);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The reply is not sent here but from onActivityResult.
        response.setFinished(true);
        Bundle extras = new Bundle();
        ActivityIntentTools.startActivityForResultWithBundle(mActivity,
                EstablishLeaderActivity.class, extras,
                RequestCodeConstants.ASSIGN_PARENT_REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any resultCode, including a cancelled one, is reported as success with empty data, as
        // long as the request code matches.
        if (requestCode == RequestCodeConstants.ASSIGN_PARENT_REQUEST_CODE) {
            mResp.setData(new JSONObject());
            mResp.setSuccess(true);
            mResp.sendResult();
        }
        return false;
    }
}
